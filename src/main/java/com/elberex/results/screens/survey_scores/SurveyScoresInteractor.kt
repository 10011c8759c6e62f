/*
 * Converts a material list entry into a survey-type result entry, filled from the interview
 * statistic stored for that material's id. Name, turns and order are copied from the input. Start
 * date, last activity and pass or fail status come from the statistic. Module id and name come
 * from the "evaluations" support module configuration.
 */
package com.elberex.results.screens.survey_scores

import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ResultType
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.results.screens.attestation_common.AttestationInteractor
import javax.inject.Inject

class SurveyScoresInteractor @Inject constructor(
    private val statisticProvider: InterviewStatisticProvider
): AttestationInteractor() {

    /**
     * Resolved from the application assembly on first use, not injected.
     */
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    override fun updateMaterial(material: MaterialListBean): MaterialListBean {
        val stat = statisticProvider.getOrCreate(material.id)
        // Status is PASSED only when the statistic is completed, otherwise FAILED. Module id falls
        // back to -1 and module name to null when no "evaluations" configuration exists. The
        // unnamed trailing arguments bind by position to the parameters after type.
        return MaterialListBean(
            id = material.id,
            name= material.name,
            moduleId = configurationManager.getSupportModuleConfiguration("evaluations")?.id ?: -1,
            moduleName = configurationManager.getSupportModuleConfiguration("evaluations")?.title,
            image = null,
            currentTurn = 0,
            turns = material.turns,
            startDate = stat.startTime,
            activity = stat.timestamp,
            order = material.order,
            status= if (stat.completed) MaterialStatus.PASSED else MaterialStatus.FAILED,
            type= ResultType.Survey,
            false,
            true,
            false,
            false,
            0,
            0,
            null
        )
    }
}
