package com.elberex.rating.services.dtos

/**
 * A page of a rating.
 */
class RatingResponse(
    val users: List<RatingDto> = emptyList(),
    val meta: Meta = Meta()
)
