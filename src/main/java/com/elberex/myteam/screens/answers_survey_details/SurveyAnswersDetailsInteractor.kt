/*
 * Loads one user's survey answers in a single suspending call. The injected API service fetches
 * the raw list, and the injected converter maps it into InterviewMcqQuestion items.
 */
package com.elberex.myteam.screens.answers_survey_details

import com.elberex.attestation.data.InterviewMcqQuestion
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamConverter
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class SurveyAnswersDetailsInteractor @Inject constructor(
    private val teamApiService: MyTeamApiService,
    private val teamConverter: MyTeamConverter
) : Interactor() {

    /**
     * The ids go to the API in the order survey, user, manager. Any exception from the service or
     * converter propagates to the caller.
     */
    suspend fun getAnswers(surveyId : Int, userId : Int, managerId : Int): List<InterviewMcqQuestion> =
        teamConverter.convertQuestions(
            teamApiService.getSurveyAnswersList(
                surveyId,
                userId,
                managerId
            )
        )
}
