/*
 * Turns material progress into StatusMaterial values. One overload maps a raw status string alone.
 * The other decides from a LearningProgramMaterialStatistic by its type: SCORM packages and tests
 * use the status, documents, PDFs, links and HTML use the start time, and video and longreads use
 * a percent.
 */
package com.elberex.learningprograms.services

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ScormStatusProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic

class StatusMaterialProvider {
    private val scormStatusProvider: ScormStatusProvider =
        BaseApp.getApplication().assembly.getInstance(ScormStatusProvider::class.java)

    /**
     * "fail" and "failure" both map to FAILURE; null and any unlisted string give NONE.
     */
    fun getStatusMaterial(status: String?): StatusMaterial {
        return when (status) {
            "appointed" -> StatusMaterial.ASSIGNED
            "completed" -> StatusMaterial.SUCCESS
            "fail" -> StatusMaterial.FAILURE
            "in_progress" -> StatusMaterial.IN_PROGRESS
            "failure" -> StatusMaterial.FAILURE
            "checked" -> StatusMaterial.CHECKED
            "checking" -> StatusMaterial.ON_CHECKING
            else -> StatusMaterial.NONE
        }
    }

    fun getStatusMaterial(materialStatistic: LearningProgramMaterialStatistic?): StatusMaterial {
        return if (materialStatistic != null) {
            when (materialStatistic.type) {
                "scorm" -> {
                    // For SCORM the explicit statuses decide first; any other status, failure
                    // included, falls back to the stored data, which gives SUCCESS only when
                    // ScormStatusProvider reports it completed and NONE otherwise.
                    return if (materialStatistic.status == "completed") {
                        StatusMaterial.SUCCESS
                    } else if (materialStatistic.status == "appointed") {
                        StatusMaterial.ASSIGNED
                    } else if (materialStatistic.status == "in_progress") {
                        StatusMaterial.IN_PROGRESS
                    } else {
                        val data = materialStatistic.data
                        if (!data.isNullOrEmpty() && scormStatusProvider.isCompleted(data)) {
                            StatusMaterial.SUCCESS
                        } else {
                            StatusMaterial.NONE
                        }
                    }
                }

                "test" -> {
                    // Tests never give ASSIGNED or CHECKED here, unlike the string overload, and
                    // "fail" gives NONE.
                    when (materialStatistic.status) {
                        "completed" -> StatusMaterial.SUCCESS
                        "failure" -> StatusMaterial.FAILURE
                        "in_progress" -> StatusMaterial.IN_PROGRESS
                        "checking" -> StatusMaterial.ON_CHECKING
                        else -> StatusMaterial.NONE
                    }
                }

                "document" -> {
                    // Any positive start time counts as done and zero or less gives NONE; pdf,
                    // link and html follow the same rule.
                    if (materialStatistic.startTime > 0) StatusMaterial.SUCCESS else StatusMaterial.NONE
                }

                "pdf" -> {
                    if (materialStatistic.startTime > 0) StatusMaterial.SUCCESS else StatusMaterial.NONE
                }

                "video" -> {
                    when {
                        // Video counts as done from 95 percent, so 94 gives IN_PROGRESS and 0
                        // gives NONE.
                        materialStatistic.percent >= 95 -> StatusMaterial.SUCCESS
                        materialStatistic.percent > 0 -> StatusMaterial.IN_PROGRESS
                        else -> StatusMaterial.NONE
                    }
                }

                "link" -> {
                    if (materialStatistic.startTime > 0) StatusMaterial.SUCCESS else StatusMaterial.NONE
                }

                "longread" -> {
                    when {
                        // Longreads need the full 100 percent, unlike the 95 that is enough for
                        // video.
                        materialStatistic.percent >= 100 -> StatusMaterial.SUCCESS
                        materialStatistic.percent > 0 -> StatusMaterial.IN_PROGRESS
                        else -> StatusMaterial.NONE
                    }
                }
                "html" -> {
                    if (materialStatistic.startTime > 0) StatusMaterial.SUCCESS else StatusMaterial.NONE
                }
                else -> {
                    // Unknown types succeed only on an explicit "completed" status.
                    if (materialStatistic.status == "completed") StatusMaterial.SUCCESS
                    else StatusMaterial.NONE
                }
            }
        } else {
            StatusMaterial.NONE
        }
    }
}
