/*
 * Gson model pairing a start time and start location with the location at sending.
 */
package com.elberex.tasks.data.api.response

import com.google.gson.annotations.SerializedName

class GeoLocationPostDto(
    @SerializedName("start_time") val startTime: Long?,
    @SerializedName("start_location") val startGeolocation: LocationPostDto?,
    @SerializedName("location") val sendGeolocation: LocationPostDto?,
)
