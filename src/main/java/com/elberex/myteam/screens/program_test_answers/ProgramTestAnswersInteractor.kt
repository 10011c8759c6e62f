/*
 * Loads a learning program material with a user's test statistics and turns it into screen
 * component trees. getData fetches the response and rethrows any API error as a CodeException, so
 * callers only receive beans without an error. The caller then passes the response to
 * getHeaderDataComponent for the summary block and to getQuestionsComponent for one block per
 * answer status. Every collaborator is resolved from the application assembly when the interactor
 * is constructed, so the application must already be set up at that point.
 */
package com.elberex.myteam.screens.program_test_answers

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AttemptsComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.CodeException
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestUserResultDto
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.StatusMaterialProvider
import com.elberex.myteam.services.dtos.material_details.ProgramMaterialResponse
import com.elberex.myteam.services.dtos.material_details.ProgramTestQuestion
import com.elberex.screens.types.base.interactor.Interactor

class ProgramTestAnswersInteractor : Interactor() {
    /**
     * Each service is looked up once at construction and kept for the interactor's lifetime.
     */
    private val contextService: MyTeamContextService =
        BaseApp.getApplication().assembly.getInstance(MyTeamContextService::class.java)
    private val apiService: MyTeamApiService =
        BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    private val stringProvider: MyTeamStringProvider =
        BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)
    private val statusProvider: StatusMaterialProvider =
        BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)
    private val timeFormatter: TimeFormatter =
        BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider =
        BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)

    fun isOnline() = contextService.isOnline()


    /**
     * Suspends on the network call; a non-null error on the bean is thrown with its code and
     * message, otherwise the bean is returned unchanged.
     */
    suspend fun getData(
        userId: Int,
        programId: Int,
        materialId: Int,
        managerId: Int
    ): BaseElberexBean<ProgramMaterialResponse, Any> {
        val data = apiService.getProgramMaterial(userId, programId, materialId, managerId)
        data.error?.let {
            throw CodeException(it.code, it.message)
        }
        return data
    }

    fun getHeaderDataComponent(response: ProgramMaterialResponse): ComponentData {
        val componentData = ComponentData()

        componentData += TitleComponent(response.material.name)
        // The best-attempt date line appears only when the statistic has a start time.
        response.statistic.startTime?.let {
            componentData += DescriptionComponent(stringProvider.getDateBestAttempt(it))
        }
        // Progress is shown out of 100 and a missing percent displays as 0, so a percent of 73
        // yields 73f of 100f.
        componentData += ProgressComponent(
            response.statistic.percent?.toFloat() ?: 0f,
            100f
        )

        componentData += StatusComponent(statusProvider.getStatusMaterial(response.statistic))
        // Shows attempts made against attempts allowed, and treats either null as 0.
        componentData += AttemptsComponent(
            response.statistic.attempt ?: 0,
            response.material.attemptsCount ?: 0
        )

        // Only a flag equal to 1 enables the timer; the stored time is multiplied by 60 as a Long,
        // so 15 becomes 900L, and a null time formats as 0.
        if (response.material.hasTestTime == 1) {
            componentData += TimeComponent(
                timeFormatter.formatTimerTest((response.material.testTime ?: 0) * 60L)
            )
        }
        return componentData
    }

    /**
     * Builds one block per distinct status found in the user's results; a null result list yields
     * an empty list.
     */
    fun getQuestionsComponent(response: ProgramMaterialResponse): List<ComponentData> {
        val components = mutableListOf<ComponentData>()

        // Results are grouped by question status, groups ordered by the status order
        response.statistic.userResults?.groupBy { statusProvider.getQuestionStatus(it) }
            ?.toSortedMap(compareBy { it.order })?.forEach {
                // Each block gets the full question list for name lookup, plus only the results
                // that fall under that status.
                components += getQuestionComponent(
                    response.questions,
                    it.value,
                    it.key
                )
            }

        return components
    }

    private fun getQuestionComponent(
        questions: List<ProgramTestQuestion>,
        questionsStatDto: List<ProgramMaterialTestUserResultDto>,
        status: StatusMaterial
    ): ComponentData {
        val questionComponent = ComponentData()
        // SUCCESS and FAILURE get their own headings, and any other status falls back to the
        // no-answer heading.
        when (status) {
            StatusMaterial.SUCCESS -> {
                questionComponent += TitleComponent(stringProvider.getCorrect())
            }
            StatusMaterial.FAILURE -> {
                questionComponent += TitleComponent(stringProvider.getNotCorrect())
            }
            else -> {
                questionComponent += TitleComponent(stringProvider.getNoAnswer())
            }
        }
        questionComponent += StatusComponent(status)

        val components = mutableListOf<ComponentData>()
        questionsStatDto.forEach {
            val answersComponent = ComponentData()
            // Questions are matched by id with a linear search for each result; a result with no
            // matching question still gets a row, with an empty name.
            val name = questions.find { question ->
                question.id == it.id
            }?.name ?: ""
            answersComponent += TitleComponent(name)
            components += answersComponent
        }
        // Rows keep the order the results had in the response, because groupBy preserves the
        // original order inside each group.
        questionComponent += ListComponent(components)

        return questionComponent
    }

    /**
     * True only when the module provider reports the achievements module as available.
     */
    fun canAssignReward(): Boolean =
        moduleAvailabilityProvider.isModuleAvailable("achievements")
}
