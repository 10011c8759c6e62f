/*
 * Holds one learning material entry, with snake_case JSON keys mapped through Gson's
 * SerializedName. Its predicates answer status and type questions by exact, case-sensitive
 * comparison of the raw strings with the companion constants, so a null or unrecognised value
 * makes every predicate false.
 */
package com.elberex.rating.services.dtos

import com.elberex.commonresources.data.api.Image
import com.google.gson.annotations.SerializedName

class MaterialsDto(
    val id: Int,
    val name: String?,
    val type: String?,
    val subtype: String?,
    val image: Image?,
    @SerializedName("image_wide") val imageWide: Image?,
    val status: String?,
    @SerializedName("max_scores") val maxScores: Int?,
    @SerializedName("current_scores") val currentScores: Int?,
    @SerializedName("complete_date") val completeDate: Int?,
    @SerializedName("is_checking") val isChecking: Int?,
    @SerializedName("is_checked") val isChecked: Int?,
    val isAvailable: Int?,
    val deeplink: String?,
) {
    fun isNotStarted() = status == STATUS_NOT_STARTED
    fun isInProgress() = status == STATUS_IN_PROGRESS
    fun isFail() = status == STATUS_FAIL
    fun isSuccess() = status == STATUS_SUCCESS

    fun isTest() = type == TYPE_TEST
    /**
     * Surveys are matched by the "interviews" type string.
     */
    fun isSurvey() = type == TYPE_INTERVIEW
    fun isMaterial() = type == TYPE_MATERIAL

    /**
     * Passes pdf, test, scorm and video through unchanged; longread, document, null and any other
     * value become "unsupported".
     */
    fun getMaterialSubtype(): String = when (subtype) {
        SUBTYPE_PDF -> SUBTYPE_PDF
        SUBTYPE_TEST -> SUBTYPE_TEST
        SUBTYPE_SCORM -> SUBTYPE_SCORM
        SUBTYPE_VIDEO -> SUBTYPE_VIDEO
        else -> "unsupported"
    }

    fun isAvailable(): Boolean {
        // Only exactly 1 counts as available, so null, 0 or any other number means unavailable.
        return isAvailable == 1
    }

    companion object {
        const val STATUS_NOT_STARTED = "not_started"
        const val STATUS_IN_PROGRESS = "in_progress"
        const val STATUS_FAIL = "fail"
        const val STATUS_SUCCESS = "success"

        const val TYPE_INTERVIEW = "interviews"
        const val TYPE_TEST = "tests"
        const val TYPE_MATERIAL = "material"

        const val SUBTYPE_PDF = "pdf"
        const val SUBTYPE_VIDEO = "video"
        const val SUBTYPE_SCORM = "scorm"
        const val SUBTYPE_TEST = "test"
        const val SUBTYPE_LONGREAD = "longread"
        const val SUBTYPE_DOCUMENT = "document"
    }
}
