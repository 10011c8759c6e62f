/*
 * Turns a material's statistic record into a StatusMaterial by switching first on its type string
 * and then on its status string. A null record gives NONE. Types that are only viewed, such as
 * html, pdf or link, ignore the status and count as SUCCESS once startTime is non-zero. A second,
 * independent method maps a single test question result to SUCCESS, FAILURE or NONE. The class
 * holds no state, so its methods can be called in any order.
 */
package com.elberex.myteam.services

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestUserResultDto

class StatusMaterialProvider {

    fun getStatusMaterial(materialStatistic: ProgramMaterialStatisticDto?): StatusMaterial {

        if (materialStatistic == null) return StatusMaterial.NONE

        // Type strings are matched exactly, so an unlisted type such as "audio" falls to the last
        // branch and succeeds only on "completed".
        when (materialStatistic.type) {
            "longread" -> {
                return when (materialStatistic.status) {
                    "completed" -> StatusMaterial.SUCCESS
                    "in_progress" -> StatusMaterial.IN_PROGRESS
                    else -> StatusMaterial.NONE
                }
            }
            "scorm" -> {
                // SCORM has no in-progress state here: any status other than "completed", for
                // example "in_progress", gives NONE.
                if (materialStatistic.status == "completed") {
                    return StatusMaterial.SUCCESS
                }
                return StatusMaterial.NONE
            }
            "test" -> {
                // Tests are the only type here that can yield FAILURE or ON_CHECKING, and both
                // "failure" and "fail" map to FAILURE.
                when (materialStatistic.status) {
                    "completed" -> return StatusMaterial.SUCCESS
                    "failure" -> return StatusMaterial.FAILURE
                    "in_progress" -> return StatusMaterial.IN_PROGRESS
                    "fail" -> return StatusMaterial.FAILURE
                    "checking" -> return StatusMaterial.ON_CHECKING
                    else -> return StatusMaterial.NONE
                }
            }
            "html" -> return getByStartTime(materialStatistic)
            "image" -> return getByStartTime(materialStatistic)
            "pdf" -> return getByStartTime(materialStatistic)
            "presentation" -> return getByStartTime(materialStatistic)
            "table" -> return getByStartTime(materialStatistic)
            "video" -> {
                return if (materialStatistic.status == "completed") {
                    StatusMaterial.SUCCESS
                } else {
                    StatusMaterial.NONE
                }
            }
            "link" -> return getByStartTime(materialStatistic)
            "document" -> return getByStartTime(materialStatistic)
            else -> {
                return if (materialStatistic.status == "completed") {
                    StatusMaterial.SUCCESS
                } else {
                    StatusMaterial.NONE
                }
            }
        }
    }

    /**
     * Возвращает статус материала на основе времени начала изучения.
     * Если старт 0 значит пользователь не начинал проходить материал.
     */
    private fun getByStartTime(materialStatistic: ProgramMaterialStatisticDto) =
        if (materialStatistic.startTime == 0L) StatusMaterial.NONE
        else StatusMaterial.SUCCESS

    /**
     * Question results use "success" and "fail" rather than the material statuses, so "completed"
     * here gives NONE.
     */
    fun getQuestionStatus(question: ProgramMaterialTestUserResultDto?): StatusMaterial {

        if (question == null)
            return StatusMaterial.NONE

        return when (question.status) {
            "success" -> StatusMaterial.SUCCESS
            "fail" -> StatusMaterial.FAILURE
            else -> StatusMaterial.NONE
        }
    }
}
