package com.elberex.rating.services.dtos

import com.google.gson.annotations.SerializedName

/**
 * A KPI that counts in the rating, with the points it gave and its last update (0: none).
 */
class RatingKpiDto(
    val id: Int,
    val name: String,
    @SerializedName("is_available") val isAvailable: Int,
    val date: Long,
    @SerializedName("rating_points") val ratingPoints: Int
)
