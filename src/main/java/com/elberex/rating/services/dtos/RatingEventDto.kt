/*
 * Carries one rating event with points earned against a maximum. userStatus holds an integer whose
 * meanings the companion codes 0 to 6 name.
 */
package com.elberex.rating.services.dtos

class RatingEventDto(
    val id: Int,
    val name: String?,
    val deeplink: String?,
    val userStatus: Int?,
    val isRating: Int?,
    val maxPoints: Int,
    val points: Int
) {
    companion object {
        const val STATUS_NOT_REQUESTED = 0
        const val STATUS_REQUESTED = 1

        const val STATUS_CONFIRMED = 2
        const val STATUS_WAITING_CONFIRMATION = 3
        const val STATUS_PARTICIPATED = 4
        const val STATUS_REJECTED = 5
        const val STATUS_NOT_PARTICIPATED = 6
    }
}
