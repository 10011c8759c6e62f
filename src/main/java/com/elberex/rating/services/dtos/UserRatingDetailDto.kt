package com.elberex.rating.services.dtos

/**
 * The user whose achievements are shown, with place and points in the rating.
 */
class UserRatingDetailDto(
    val id: Int,
    val place: Int,
    val points: Int,
    val name: String?,
    val avatar: String
)
