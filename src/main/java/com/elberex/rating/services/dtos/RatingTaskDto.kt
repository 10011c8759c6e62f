/*
 * Describes one rating task with optional category, order and status, plus earned and maximum
 * points.
 */
package com.elberex.rating.services.dtos

class RatingTaskDto(
    val id: Int,
    val category_id: Int?,
    val order: Int?,
    val name: String?,
    val status: String?,
    val isRating: Int?,
    val maxPoints: Int,
    val points: Int
) {
    companion object {
        const val STATUS_ACTIVE = "active"
        const val STATUS_HIDE = "hide"
    }
}
