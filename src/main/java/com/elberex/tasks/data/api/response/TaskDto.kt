/*
 * Holds one task as received from the network, with its field list, image and the string constants
 * for answer-limit periods. Flag-like values are kept as Int rather than Boolean, and most members
 * are nullable, so readers must handle missing data.
 */
package com.elberex.tasks.data.api.response

import com.elberex.common_api.data.network.ImageDto

class TaskDto(
    val id: Int,
    val categoryId: Int?,
    val name: String?,
    val description: String?,
    val isNew: Int,
    val answersLimitType: String?,
    val isAnswersLimitReached: Int?,
    val answersCount: Int?,
    val answersLimit: Int?,
    val isCheckRequired: Int?,
    val submitForReviewText: String?,
    val successfulCompletionText: String?,
    val image: ImageDto?,
    val isFavorite: Int,
    val fields: List<TaskFieldDto>?,
    val isGeolocationWhenStarting: Int?,
    val isGeolocationWhenSending: Int?,
    val isRequiredSendingGeolocation: Int?,
    val maxPoints: Int?,
    val isRating: Int?
) {
    companion object {
        /**
         * Limit-period strings; answersLimitType is a plain nullable String, so nothing here keeps
         * it to these four values.
         */
        const val LimitByDay = "day"
        const val LimitByWeek = "week"
        const val LimitByMonth = "month"
        const val LimitByNone = "none"
    }
}
