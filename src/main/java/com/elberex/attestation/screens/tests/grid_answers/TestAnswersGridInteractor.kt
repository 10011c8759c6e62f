/*
 * Builds the answers-grid results for a test by loading the test, its statistic and the settings
 * merged with the test's own. Each recorded result is matched to its question by id and turned
 * into a grid Result. All of them are packed into a single Question titled with the questions
 * string. That Question is returned with the test name, the settings and whether attempts remain.
 */
package com.elberex.attestation.screens.tests.grid_answers

import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Result
import com.elberex.core.data.common.TestSettings
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class TestAnswersGridInteractor @Inject constructor(
        private val testProvider: TestProvider,
        private val statisticProvider: TestStatisticProvider,
        private val settingsProvider: TestSettingsProvider,
        private val stringProvider: AttestationStringResourceProvider
) : Interactor() {

    suspend fun getResults(id: Int, best: Boolean): TestResults {
        val test = testProvider.getObject(id)

        val statistic = statisticProvider.getOrCreate(id)

        val settings = settingsProvider.settings.merge(test.testSettings)

        // best picks userResults and otherwise lastUserResults; a null list becomes empty and null
        // entries are dropped.
        val resultsList = (if (best) statistic.userResults else statistic.lastUserResults).orEmpty().filterNotNull()

        val questionsMap = test.questions.associateBy { it.id }

        val answers = resultsList.mapNotNull { results ->
            val question = questionsMap[results.id] ?: return@mapNotNull null

            val userCommentExists = results.userComment.isNotEmpty()
            val adminCommentExists = results.adminComment.isNotEmpty()

            val recommendationExists = !question.recommendation.isNullOrEmpty() && settings.showRecommendations
            val completionScore = results.getQuestionCompletionScore(question)

            // Without a user comment the status is recomputed, and only a completion score of
            // exactly 1 counts as success; the statistic's own result object is changed.
            if (!userCommentExists) {
                results.status = if (completionScore == 1) "success" else "fail"
            }

            // Unanswered questions are NOT_ANSWERED whatever their status; an answered question
            // with any other status string becomes ANSWERED.
            val status = when (results.isQuestionAnswered) {
                true -> when (results.status) {
                    "success" -> Result.Status.CORRECT
                    "fail" -> Result.Status.WRONG
                    else -> Result.Status.ANSWERED
                }
                false -> Result.Status.NOT_ANSWERED
            }

            Result(status, if (userCommentExists) results.scores else null, adminCommentExists, recommendationExists)
        }

        val questions = listOf(Question(0, stringProvider.questionsString, answers))

        // Attempts remain while currentTurn is below turnsCount, so turn 2 of 3 allows another
        // try.
        return TestResults(test.name, statistic.currentTurn < test.turnsCount, settings, questions)
    }

    class TestResults(val name: String, val hasAttempts: Boolean, val testSettings: TestSettings, val questions: List<Question<*>>)
}
