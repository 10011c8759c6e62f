/*
 * Groups the answer screen's data access in one class: a network check, the suspend fetch of a
 * survey's answers, conversion of question DTOs into display ComponentData, and a reward check.
 * Each method delegates to one injected service, and the class keeps no state of its own.
 */
package com.elberex.myteam.screens.answers_survey

import com.elberex.core.data.ComponentData
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamConverter
import com.elberex.myteam.services.dtos.answers.AnswersResponse
import com.elberex.myteam.services.dtos.answers.QuestionDto
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class SurveyAnswersInteractor @Inject constructor(
    private val teamApiService: MyTeamApiService,
    private val teamConverter: MyTeamConverter,
    private val networkStateProvider: NetworkStateProvider,
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider
) : Interactor() {
    fun isOnline() = networkStateProvider.isConnected()

    suspend fun getAnswers(surveyId: Int, userId: Int, managerId: Int): AnswersResponse {
        return teamApiService.getSurveyAnswersList(surveyId, userId, managerId)
    }

    fun convert(question: List<QuestionDto>): MutableList<ComponentData> {
        return teamConverter.mapQuestionsToComponentData(question).toMutableList()
    }

    /**
     * True only when the achievements module is available and managerId is positive; for example,
     * managerId 0 gives false even with the module on.
     */
    fun canReward(managerId: Int): Boolean = moduleAvailabilityProvider.isModuleAvailable("achievements") && managerId > 0
}
