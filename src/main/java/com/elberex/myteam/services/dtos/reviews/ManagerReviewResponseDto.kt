/*
 * Carries a review response as a status string, the reviewed fields and a comment; the companion
 * names three status values.
 */
package com.elberex.myteam.services.dtos.reviews

class ManagerReviewResponseDto(
    val status: String,
    val fields: List<ReviewedFieldDto>,
    val comment: String,
) {
    companion object {
        const val STATUS_ACCEPTED = "accepted"
        const val STATUS_DECLINED = "declined"
        const val STATUS_IMPROVE = "refinement"
    }
}
