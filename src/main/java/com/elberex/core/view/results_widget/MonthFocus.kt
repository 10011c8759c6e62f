/*
 * Describes a month-focus content item: its module, images, video, question and turn counts, view
 * and like counters, progress, points, status and deadlines. The counters views, likes, viewed and
 * liked are mutable so they can be updated in place. The Boolean getters read the 0/1 integer
 * fields by comparing them with 1. The companion constants give the status strings and the content
 * type strings that type may hold.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.Image

class MonthFocus(
    val entityId: Int,
    val entityType: String?,
    val name: String?,
    val moduleId: Int,
    val moduleName: String?,
    val image: Image?,
    val imageWide: Image?,
    val questionsCount: Int,
    val userPoints: Int,
    val turnsCount: Int,
    val userTurns: Int,
    val duration: Int,
    val video: Video,
    var views: Int,
    var likes: Int,
    var viewed: Int,
    var liked: Int,
    val type: String?,
    val categoryId: Int,
    val subcategoryId: Int,
    val isChecking: Int,
    val isChecked: Int,
    val useIntegrationToken: Int?,
    val url: String?,
    val urlTitle: String?,
    val percent: Int,
    val points: Int,
    val status: String?,
    val progressStatus : String?,
    val isRequired: Int,
    val isRating: Int,
    val maxPoints : Int,
    val isNew: Int,
    val deadlineForPassingAt : Long?,
    val deadlineForPassingNoticeForTime : Long?,
    val endTime : Long?
) {

    companion object {
        const val TYPE_MONTH_FOCUS = "month_focus"

        const val STATUS_APPOINTED = "appointed"
        /**
         * The value is "progress", not the "in_progress" used by
         * LearningProgramItem.STATUS_IN_PROGRESS.
         */
        const val STATUS_IN_PROGRESS = "progress"
        const val STATUS_FAILURE = "fail"
        const val STATUS_COMPLETED = "completed"
        const val STATUS_CHECKING = "checking"

        const val info = "info"
        const val test = "test"
        const val interview = "interview"
        const val discover = "discover"
        /**
         * The string values are "document" and "link", not names with an "info" prefix.
         */
        const val infoDocument = "document"
        const val infoLink = "link"
        const val learningProgram = "learning_program"
        const val learningTrack = "learning_track"
    }

    /**
     * A null type is not equal to "link", so it yields false.
     */
    val isLink: Boolean
        get() = type == infoLink

    /**
     * useIntegrationToken is nullable, and null is not equal to 1, so a missing value returns
     * false.
     */
    fun useExternalToken() = useIntegrationToken == 1

    val isRatingFlag: Boolean
        get() = isRating == 1

    val isRequiredFlag: Boolean
        get() = isRequired == 1

    val isNewFlag: Boolean
        get() = isNew == 1

    val isCheckingFlag: Boolean
        get() = isChecking == 1

    val isCheckedFlag: Boolean
        get() = isChecked == 1

    /**
     * Reads the mutable viewed field, so it follows any later in-place update.
     */
    val isViewed: Boolean
        get() = viewed == 1

}
