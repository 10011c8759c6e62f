/*
 * Backs the grid-answers result screen. It loads a material and merges its test settings the same
 * way the answers interactor does. It decides whether image content is usable offline. It builds
 * TestResults from either the stored best statistic or the cached last attempt. Each result with a
 * matching question becomes a Result entry, and all entries are grouped under one Question.
 * isOnline exposes connectivity to callers.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Result
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.services.ListDownloadable
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider
import com.elberex.learningprograms.services.repo.LastAttemptProgramMaterialTestStatisticProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class LearningProgramsMaterialTestGridAnswersInteractor @Inject constructor(
        private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider,
        private val contextInteractorService: LearnProgramContextInteractorService,
        private val stringProvider: LearningProgramStringProvider,
        private val lastAttemptProvider: LastAttemptProgramMaterialTestStatisticProvider,
) : Interactor() {

    private val customSettingsProvider: ProgramMaterialTestSettingsProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ProgramMaterialTestSettingsProvider::class.java)
    }

    fun getMaterial(materialId: Int): LearningProgramMaterial? {
        val material = learningProgramsCompoundProvider.getMaterialByIds(materialId).firstOrNull()
        val settings = customSettingsProvider.settings.merge(material?.customSettings)
        material?.customSettings = settings
        return material
    }

    fun getQuestions(materialId: Int): List<ProgramMaterialTestQuestion>? = learningProgramsCompoundProvider.getQuestions(materialId)

    fun getStatistic(materialId: Int): LearningProgramMaterialStatistic? = learningProgramsCompoundProvider.getStatistic(materialId)

    /**
     * Returns true when online or when the material has no image questions. Otherwise it asks the
     * context service whether every collected image is already loaded.
     */
    fun contentLoaded(testMaterial: LearningProgramMaterial): Boolean {
        if (contextInteractorService.isOnline()) return true
        if (!testMaterial.hasImageQuestion) return true

        val images = mutableListOf<Image>()

        // A null question list counts as empty, so no images are collected.
        for (question in testMaterial.questions.orEmpty()) {
            for (answer in question.options) {
                val imageAnswer = answer.imageAnswer
                // Answer images are collected only when they have a URL. The question's own image
                // is added only when the question has options, and without a URL check.
                if (imageAnswer?.url != null) {
                    images.add(imageAnswer)
                }
            }

            if (question.options.isNotEmpty()) {
                val image = question.image
                if (image != null) {
                    images.add(image)
                }
            }
        }

        return contextInteractorService.isLoaded(ListDownloadable(images))
    }

    /**
     * best selects the stored statistic's results; otherwise the last-attempt cache is used. This
     * throws NullPointerException when no material or statistic exists. It throws
     * IllegalStateException when the questions are null or, for the last attempt, nothing is
     * cached.
     */
    suspend fun getResults(id: Int, best: Boolean): TestResults {
        val material = learningProgramsCompoundProvider.getMaterialByIds(id).firstOrNull()!!
        val statistic = material.statistic!!
        // Keyed by question id so each result is matched by result.id. Results with no matching
        // question return null from let and are dropped by mapNotNull.
        val questions: Map<Int, ProgramMaterialTestQuestion> = (
                material.questions?.associateBy { it.id }
                ) ?: error("Questions is empty")
        val settings = customSettingsProvider.settings.merge(material.customSettings)
        material.customSettings = settings

        val results = if (best) {
            statistic.results
        } else {
            lastAttemptProvider.cacheLastAttempt?.results ?: error("Results is empty")
        }

        // Both flags are updated from inside the mapping lambda below.
        var hasOpenQuestions = false
        var hasAttemptsToAnswer = true

        val answers = results.mapNotNull { result ->
            val question = questions[result.id]

            question?.let {
                // The status string is read only for answered results. "none" maps to
                // NOT_ANSWERED, "failure" to WRONG and "completed" to CORRECT, and any other
                // string maps to ANSWERED.
                val status = when {
                    result.isQuestionAnswered() -> {
                        when (result.status) {
                            "none" -> Result.Status.NOT_ANSWERED
                            "failure" -> Result.Status.WRONG
                            "completed" -> Result.Status.CORRECT
                            else -> Result.Status.ANSWERED
                        }
                    }

                    else -> Result.Status.NOT_ANSWERED
                }

                val isOpenQuestion = question.isOpenQuestion

                // This flag follows fileUploadAllowed, not isOpenQuestion.
                if (question.fileUploadAllowed) hasOpenQuestions = true

                val userSolution = result.comment.isNotEmpty()
                // A comment is shown only when the question has a recommendation and the
                // material's recommendation setting is on.
                val showComment = question.recommendation.isNotEmpty() && material.getShowRecommendationSetting()
                if (showComment) hasAttemptsToAnswer = true

                // A score is reported only for the "calc" rating type. Open questions keep any
                // score, including 0. For other questions a score of 2 stays 2 but a score of 0
                // becomes null.
                Result(
                        status,
                        if (material.ratingType == "calc") {
                            if (isOpenQuestion) {
                                result.scores
                            } else {
                                if (result.scores > 0) {
                                    result.scores
                                } else {
                                    null
                                }
                            }
                        } else {
                            null
                        },
                        userSolution,
                        showComment
                )
            }
        }

        // Attempts run out once statistic.attempt reaches attemptsCount. For example, attempt 3 of
        // 3 gives false; otherwise the value of hasAttemptsToAnswer is used.
        return TestResults(
                name = material.name,
                hasAttempts = if (statistic.attempt >= material.attemptsCount) false else hasAttemptsToAnswer,
                hasFiles = hasOpenQuestions,
                testSettings = settings,
                questions = listOf(
                        Question(
                                id = 0,
                                title = stringProvider.getQuestionsString(),
                                items = answers
                        )
                ),
                showPoints = material.ratingType == "calc"
        )
    }

    fun isOnline(): Boolean = contextInteractorService.isOnline()

    /**
     * Immutable result returned by getResults, carrying the merged settings alongside the grouped
     * answers.
     */
    class TestResults(
            val name: String,
            val hasAttempts: Boolean,
            val hasFiles: Boolean,
            val testSettings: CustomTestSettings,
            val questions: List<Question<*>>,
            val showPoints: Boolean
    )
}
