/*
 * Holds the data of one learning item as Kotlin data classes, with nested classes grouping its
 * status, progress, deadline, points, review, tags, category, offline state and comments. Because
 * they are data classes, equals, hashCode and copy cover every constructor property. Only Review
 * carries logic: it checks whether its rating count reaches a fixed minimum.
 */
package com.elberex.learningprograms.data.models

import com.elberex.common_api.data.model.ImageModel
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.learningprograms.data.db.tables.LearningItemTable

/**
 * isFavorite is the only var, so it can be changed on an existing instance. It is a constructor
 * property, so changing it also changes equals and hashCode results. trackOrder falls back to None
 * and trackVisibilityOrder to ByStep when the caller omits them.
 */
data class LearningItemModel(val id: Int,

                             val moduleId: Int,

                             val name: String,

                             val description: String,

                             val image: ImageModel?,

                             val order: Int,

                             val updatedAt: Int,

                             val status: Status,

                             val progress: Progress,

                             val inRating: Boolean,

                             val mark: Float,

                             val markCount: Int,

                             val isRequired: Boolean,

                             val contentType: String,

                             var isFavorite: Boolean,

                             val deadline: Deadline?,

                             val points: Points?,

                             val review: Review?,

                             val tags: List<Tag>,

                             val category: Category,

                             val offline: Offline,

                             val comments: Comment?,

                             val certificatesCount: Int,

                             val trackOrder: LearningItemTable.TrackOrder = LearningItemTable.TrackOrder.None,

                             val trackVisibilityOrder: LearningItemTable.TrackVisibilityOder = LearningItemTable.TrackVisibilityOder.ByStep) {

    data class Status(val status: StatusMaterial,

                      val isNew: Boolean,

                      val isChecked: Boolean)

    /**
     * updatedAt defaults to 0 when the caller does not pass it, unlike the other three fields,
     * which must be given.
     */
    data class Progress(val progress: Float,

                        val startTime: Int,

                        val endTime: Int,

                        val updatedAt: Int = 0)

    data class Deadline(val status: StatusMaterial,

                        val time: Int,

                        val warning: Int)

    data class Points(val value: Int,

                      val max: Int)

    data class Comment(val allowCommenting: Boolean,

                       val countComments: Int,

                       val countNewComments: Int,

                       val isCommented: Boolean)

    data class Tag(val id: Int,

                   val name: String)

    data class Review(val rating: Float,

                      val count: Int,

                      val isFeedbackAvailable: Boolean,

                      val isFeedbackCommentAvailable: Boolean,

                      val isAnotherUserFeedbackAvailable: Boolean,

                      val userHasFeedback: Boolean) {

        /**
         * Only count is compared against RateMinCount, and the test is inclusive. A count of 4
         * gives false and 5 gives true, whatever the rating value.
         */
        fun isEnough(): Boolean {
            return count >= RateMinCount
        }

        companion object {
            const val RateMinCount = 5
        }

    }


    data class Category(val id: Int,

                        val name: String,

                        val order: Int)

    data class Offline(val isDownloaded: Boolean,

                       val isAvailable: Boolean)
}
