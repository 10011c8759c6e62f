package com.elberex.rating.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.rating.services.dtos.RatingDto

/**
 * One row of a rating: a user with place and points. Rows sort by place.
 */
class Rating(
    val id: Int,
    val dto: RatingDto,
    val isUserRating: Boolean
) : Comparable<Rating> {

    val ratingId: Int
        get() = id

    val userId: Int
        get() = dto.id

    val image: Image?
        get() = dto.avatar

    val name: String?
        get() = dto.name

    val order: Int
        get() = dto.place

    val points: Int
        get() = dto.points

    val isCurrentUser: Boolean
        get() = isUserRating

    override fun compareTo(other: Rating): Int = order.compareTo(other.order)
}
