/*
 * Gson model of a coordinate; either part may be null.
 */
package com.elberex.tasks.data.api.response

import com.google.gson.annotations.SerializedName

class LocationPostDto(
    @SerializedName("latitude") val lat: Double?,
    @SerializedName("longitude") val lng: Double?
)
