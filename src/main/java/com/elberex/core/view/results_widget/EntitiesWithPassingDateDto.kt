/*
 * Record of an entity with a passing deadline; only isChecked is non-null and only isNew can be
 * reassigned after construction.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.Image

class EntitiesWithPassingDateDto(
    val entityId: Int?,
    val entityType: String?,
    val name: String?,
    val imageWide: Image?,
    val deadlineForPassingAt: Long?,
    val deadlineForPassingNoticeForTime: Long?,
    val duration: Int?,
    val progressStatus: String?,
    val isRequired: Int?,
    val isRating: Int?,
    val isChecked: Int,
    val endTime: Long?,
    val moduleId: Int?,
    val moduleName: String?,
    var isNew: Int?
) {
    /**
     * String constants for status and entity kinds; the class does not validate its fields against
     * them.
     */
    companion object {
        const val STATUS_APPOINTED = "appointed"
        const val STATUS_IN_PROGRESS = "progress"
        const val STATUS_FAILURE = "fail"
        const val STATUS_COMPLETED = "completed"
        const val STATUS_CHECKING = "checking"
        const val TYPE_LEARNING_TRACK = "learning_track"
        const val TYPE_PROGRAM = "learning_program"
    }

}
