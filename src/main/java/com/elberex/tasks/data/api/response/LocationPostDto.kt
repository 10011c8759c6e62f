package com.elberex.tasks.data.api.response

import com.squareup.moshi.Json

/**
 * Both coordinates nullable when no location fix exists.
 */
class LocationPostDto(
    @Json(name = "latitude") val lat: Double?,
    @Json(name = "longitude") val lng: Double?
)
