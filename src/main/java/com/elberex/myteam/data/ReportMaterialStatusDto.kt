/*
 * Gson model of one material row in a report, with image_wide read into imageWide; type is the
 * only mutable field.
 */
package com.elberex.myteam.data

import com.elberex.commonresources.data.api.Image
import com.elberex.core.view.results_widget.Amount
import com.google.gson.annotations.SerializedName

open class ReportMaterialStatusDto(
        val id: Int,
        val name: String?,
        var type: String,
        val moduleId: Int,
        val moduleName: String?,
        val image: Image?,
        @SerializedName("image_wide")
        val imageWide: Image?,
        val progress: Amount?,
        val percent: Float?
) {

    /**
     * Values the type field is compared against. Several differ from the constant names:
     * TYPE_SURVEYS is "interviews", TYPE_AVERAGE_RESULT_TESTS is "average_result" and
     * TYPE_LEARNING_PROGRAMS is the singular "learning_program".
     */
    companion object {
        const val TYPE_TESTS = "tests"
        const val TYPE_EVENTS = "events"
        const val TYPE_LEARNING_PROGRAMS = "learning_program"
        const val TYPE_SURVEYS = "interviews"
        const val TYPE_TASKS = "tasks"
        const val TYPE_AVERAGE_RESULT_TESTS = "average_result"
        const val TYPE_LEARNING_TRACK = "learning_track"
        const val TYPE_ALL = "all"
    }
}
