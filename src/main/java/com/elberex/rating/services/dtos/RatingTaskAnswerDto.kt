/*
 * Pairs an answer to a rating task with its awarded points and a status string whose values the
 * companion constants name.
 */
package com.elberex.rating.services.dtos

class RatingTaskAnswerDto(
    val id: Int,
    val points: Int,
    val status: String?,
    val task: RatingTaskDto
) {
    companion object {
        const val STATUS_COMPLETED = "completed"
        const val STATUS_FAILED = "failed"
        const val STATUS_CHECKING = "checking"
        const val STATUS_REFINEMENT = "refinement"
    }
}
