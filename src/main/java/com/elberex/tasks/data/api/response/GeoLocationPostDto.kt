package com.elberex.tasks.data.api.response

import com.squareup.moshi.Json

/**
 * Start and send locations of an answer, each with nullable coordinates.
 */
class GeoLocationPostDto(
    @Json(name = "start_time") val startTime: Long?,
    @Json(name = "start_location") val startGeolocation: LocationPostDto?,
    @Json(name = "location") val sendGeolocation: LocationPostDto?,
)
