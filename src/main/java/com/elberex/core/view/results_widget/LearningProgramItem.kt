/*
 * Holds one learning program, trajectory or track entry: its module, order, images, duration,
 * points, progress percent, status and deadline times. Yes/no fields are stored as integers, and
 * each Boolean getter is true only when its integer equals 1. The companion constants give the
 * entity type and status strings.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.Image

class LearningProgramItem(
    /** Идентификатор программы*/
    val id: Int,
    /** Тип элемента */
    val entityType: String,
    /** Идентификатор модуля */
    val moduleId: Int,
    /** Название модуля */
    val moduleName: String?,
    /** Название программы */
    val name: String?,
    /** Порядковый номер */
    val order: Int,
    /** Флаг отображения метки "Новое" */
    var isNew: Int,
    /** Изображение */
    val image: Image?,
    /** Широкое изображение */
    val imageWide: Image?,
    val duration: Int,
    val points: Int,
    val percent: Int,
    val status: String,
    val isRequired: Int,
    val isRating: Int,
    val isChecked : Int,
    val maxPoints : Int,
    val deadlineForPassingAt : Long?,
    val deadlineForPassingNoticeForTime : Long?,
    val endTime : Long?,
    val isOfflineAvailable : Boolean = false
) {
    /**
     * Any value other than 1, such as 0 or 2, reads as false.
     */
    val isRatingFlag: Boolean
        get() = isRating == 1
    val isRequiredFlag: Boolean
        get() = isRequired == 1
    /**
     * Computed on every read, so a later change to the mutable isNew shows here at once.
     */
    val isNewFlag: Boolean
        get() = isNew == 1
    val isCheckedFlag: Boolean
        get() = isChecked == 1

    companion object {
        const val TYPE_LEARNING_PROGRAM = "learning_program"
        const val TYPE_TRAJECTORY = "trajectory"
        const val TYPE_LEARNING_TRACK = "learning_track"

        const val STATUS_APPOINTED = "appointed"
        /**
         * This is "in_progress", while MonthFocus.STATUS_IN_PROGRESS is "progress", so the two
         * classes' status constants cannot be swapped.
         */
        const val STATUS_IN_PROGRESS = "in_progress"
        const val STATUS_FAILURE = "fail"
        const val STATUS_COMPLETED = "completed"
        const val STATUS_CHECKING = "checking"
    }
}
