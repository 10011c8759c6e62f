package com.elberex.rating.services.dtos

import com.elberex.commonresources.data.api.Image

/**
 * A user's row in a rating: place (1 is the top), points earned, name and avatar.
 */
class RatingDto(
    val id: Int,
    val name: String?,
    val avatar: Image?,
    val place: Int,
    val points: Int
)
