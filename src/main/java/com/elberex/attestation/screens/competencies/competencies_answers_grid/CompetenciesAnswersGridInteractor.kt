/*
 * Builds the result summary for one competency test screen. getResults loads the competency and
 * its statistics by the same id and merges the shared settings with the competency's own. It maps
 * each recorded user answer to a grid item with a status and a recommendation flag, then puts all
 * items into one question. It returns them with the name and whether another attempt is allowed.
 * The providers are taken from the app assembly when the object is built, and the string provider
 * only on first use.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.attestation.data.db.competencies.CompetenciesTestSettings
import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Result
import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

class CompetenciesAnswersGridInteractor: Interactor() {

    private val settingsProvider: CompetenciesSettingsProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesSettingsProvider::class.java)
    private val competencyProvider: CompetenciesProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesProvider::class.java)
    private val competencyStatisticProvider: CompetenciesTestStatisticProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesTestStatisticProvider::class.java)
    private val networkStateManager: NetworkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val stringProvider by lazy { BaseApp.getApplication().assembly.getInstance(AttestationStringResourceProvider::class.java) }

    suspend fun getResults(id: Int): CompetencyResults {
        val competency = competencyProvider.getObject(id)
        val statistics = competencyStatisticProvider.getObject(id)

        val settings = settingsProvider.settings.merge(competency.testSettings)

        val resultItems: MutableList<Result> = ArrayList()
        for (answer in statistics.userResults) {
            // The recommendation marker needs both the merged setting and a non-null, non-empty
            // recommendation text on the answer.
            val hasRec = settings.showRecommendations && !answer.recommendation.isNullOrEmpty()
            // Order matters: the unanswered check runs first, so an unanswered answer always shows
            // as NOT_ANSWERED and never as CORRECT or WRONG.
            val status = when {
                !answer.isQuestionAnswered() -> Result.Status.NOT_ANSWERED
                answer.isCorrectAnswered() -> Result.Status.CORRECT
                else -> Result.Status.WRONG
            }
            // Items keep the order of statistics.userResults, so grid position n matches the n-th
            // recorded answer.
            resultItems.add(Result(status, false, hasRec))
        }

        // Every answer becomes an item of one question with id 0 and a localized title. If there
        // are no user results, that question has an empty item list.
        val questions = listOf<Question<*>>(
            Question<Result>(
                0,
                stringProvider.questionsString,
                resultItems
            )
        )

        // hasAttempts compares finished turns with the allowed count. For example, 2 completed of
        // 3 gives true, and 3 of 3 gives false.
        return CompetencyResults(
            name = competency.name,
            hasAttempts = statistics.completedCurrentTurns < competency.turnsCount,
            testSettings = settings,
            questions = questions
        )
    }

    /**
     * Plain holder that carries the loaded data from the interactor to the presenter closure.
     */
    class CompetencyResults(
        val name: String,
        val hasAttempts: Boolean,
        val testSettings: CompetenciesTestSettings,
        val questions: List<Question<*>>
    )

    /**
     * Lets callers check connectivity before an action that needs the network.
     */
    fun isOnline() = networkStateManager.isConnected()

}
