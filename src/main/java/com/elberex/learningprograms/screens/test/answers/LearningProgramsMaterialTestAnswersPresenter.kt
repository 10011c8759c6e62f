/*
 * Builds the read-only review of a finished learning program material test. `refreshView` loads
 * the material and its questions on the IO dispatcher. It picks the attempt statistic: the best
 * result from the interactor, or the cached last attempt. It turns each recorded result into a
 * certification question model that carries the user's selections and correctness, then hands
 * those to the base presenter as `CertificationSettings`. Coroutines run on Main under a
 * `SupervisorJob` that `destroy` cancels. The finish action only navigates back.
 */
package com.elberex.learningprograms.screens.test.answers

import com.elberex.certification.data.AccordanceQuestion
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.FillGapQuestion
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.SequenceQuestion
import com.elberex.certification.data.answers.AccordanceAnswer
import com.elberex.certification.data.answers.AccordanceValue
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.FileItem
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.SequenceAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.toModel
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramTestUserResult
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.repo.LastAttemptProgramMaterialTestStatisticProvider
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Constructor dependencies go straight to `CertificationPresenter`; the tablet flag and the time
 * formatter come from the application assembly instead of injection.
 */
class LearningProgramsMaterialTestAnswersPresenter @Inject constructor(
    timeController: TimeController,
    handler: StrictModeHandler,
    manager: ConfigurationManager,
) : CertificationPresenter<
        LearningProgramsRouter,
        LearningProgramsMaterialTestAnswersAndroidView,
        LearningProgramsMaterialTestAnswersInteractor,
        LearningProgramsMaterialTestAnswersArguments
        >(
    timeController = timeController,
    strictModeHandler = handler,
    configurationManager = manager,
    BaseApp.getApplication().assembly.getNamedInstance(
        Boolean::class.java,
        IsTablet::class.java,
    ),
    BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)

), CoroutineScope {

    // Holds the cached last attempt, which is used as the statistic when
    // `arguments.isShowBestResult` is false.
    private val lastAttemptProvider: LastAttemptProgramMaterialTestStatisticProvider =
        BaseApp.getApplication().assembly.getInstance(LastAttemptProgramMaterialTestStatisticProvider::class.java)
    private val analyticService: LearningProgramsAnalyitcService =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    // Parent of every coroutine started here; cancelling it in `destroy` stops loads still in
    // flight.
    private val job = SupervisorJob()

    // Coroutines resume on Main, so view and router calls run on the UI thread and only repository
    // calls move to IO.
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun viewCreated() {
        super.viewCreated()

        // Loading starts after the base presenter has finished its own view setup.
        refreshView()
    }

    override fun destroy() {
        super.destroy()
        job.cancel()
    }

    // The order matters here: the material, then the questions, then the statistic, then the
    // conversion, then the settings, and only then the view update.
    private fun refreshView() {
        launch {
            val material = withContext(Dispatchers.IO) { interactor.getMaterial(arguments.materialId) }
            // Without a material there is nothing to review, so the screen closes and no settings
            // are applied.
            if (material == null) {
                back()
                return@launch
            }

            val questions = withContext(Dispatchers.IO) { interactor.getQuestions(arguments.materialId) }

            // A null or empty question list shows the empty state, reports an analytics event and
            // stops before any settings are set.
            if (questions.isNullOrEmpty()) {
                onEmptyAnswers()
                analyticService.sendLPEmptyQuestionsOrAnswersEvent()
                return@launch
            }

            // The chosen statistic is written onto the material because `getQuestionsWithAnswers`
            // reads it from there.
            material.statistic = if (arguments.isShowBestResult) {
                withContext(Dispatchers.IO) { interactor.getStatistic(material.id) }
            } else {
                lastAttemptProvider.cacheLastAttempt
            }

            // A missing statistic or missing results yields null, which becomes an empty list, so
            // settings are still applied with no questions.
            val questionsWithAnswers: List<Question<*>> =
                getQuestionsWithAnswers(material, questions).orEmpty()

            val settings = CertificationSettings(
                questions = questionsWithAnswers,
                showPoints = true,
                answerVisibility = when (material.getShowAnswerSetting()) {
                    1 -> CertificationSettings.AnswerVisibility.Hidden
                    3 -> CertificationSettings.AnswerVisibility.OnlyFailed
                    else -> CertificationSettings.AnswerVisibility.Visible
                },
                showAnswers = true,
                showRecommendations = material.getShowRecommendationSetting(),
            )
            // Settings are applied before `showQuestion` so that the requested position refers to
            // the new question list.
            setSettings(settings)

            view.showQuestion(arguments.position)
            view.hideFinishButton()
        }
    }

    override fun onFileClick(item: FileItem) {
        super.onFileClick(item)
        // After the base handling of the file click, a separate analytics event is sent for the
        // opened file.
        analyticService.sendMaterialTestFileShowed()
    }

    override fun onFinishClick(items: List<Question<*>>) {
        // Finishing on this screen submits nothing; the passed items are ignored and the router
        // goes back.
        router.back()
    }

    // Iterates the statistic results, so the output follows their order rather than the question
    // list. A result whose id matches no question becomes null and is dropped at the end. Returns
    // null when the material has no statistic or the statistic has no results.
    private fun getQuestionsWithAnswers(
        material: LearningProgramMaterial,
        questions: List<ProgramMaterialTestQuestion>,
    ): List<Question<*>>? {
        val statistic = material.statistic ?: return null
        val results = statistic.results ?: return null
        val certificationQuestions: List<Question<*>?> = results.map { statisticResult ->
            val questionModel = questions.firstOrNull {
                // If several questions share an id, the first one wins.
                it.id == statisticResult.id
            } ?: return@map null

            // Unanswered questions are shown with their answers in random order
            val isInRandomOrder = statisticResult.isQuestionAnswered().not()
            // Counts options flagged correct. The mcq branch uses it to decide `isMultiple`: two
            // correct options make the question multiple-choice.
            var correctAnswers = 0
            // The image is used only when it reports some size. It becomes the first element of
            // `resultItems`, which is prepended to the answers for sequence and mcq questions.
            val image =
                questionModel.image?.takeIf { it.hasAnySize() }?.let(::ImagePreview)
            val resultItems: MutableList<Item> =
                mutableListOf<Item>().apply { image?.let(this::add) }
            val answers = mutableListOf<Answer>()
            // An open question gets one `CommentAnswer` instead of option answers. It counts as
            // correct unless the status is exactly "failure", so a null or any other status reads
            // as correct.
            if (questionModel.isOpenQuestion) {
                answers.add(
                    CommentAnswer(
                        id = questionModel.id,
                        title = null,
                        hint = null,
                        isExpanded = true,
                        userAnswer = statisticResult.answer,
                        adminComment = statisticResult.comment,
                        isCorrectAnswer = statisticResult.status != "failure",
                        files = statisticResult.userFiles.map {
                            FileItem(
                                id = it.id,
                                path = it.value,
                                extension = it.value.substringAfterLast(".")
                                    .substringBefore("?"),
                                size = it.fileSize,
                                error = false,
                            )
                        }
                            .toMutableList(),
                    ).apply {
                        // The comment is marked as the user's chosen answer so that it renders as
                        // submitted.
                        isSelected = true
                    }
                )
            }
            else {
                // Each option is typed by its own type string; a null from an accordance option
                // without `valueId` is removed by `filterNotNull`.
                answers.addAll(
                    questionModel.options.mapIndexed { index, answer ->
                        val isSelected = statisticResult.userAnswers.any {
                            it == answer.id
                        }
                        // The count is taken before the type switch, so an accordance option that
                        // is later skipped is still counted.
                        if (answer.isCorrect()) correctAnswers++
                        when (answer.type) {
                            "select_accordance" -> {
                                // An accordance option needs `valueId` as its identity; without
                                // one it is left out.
                                val accordanceId = answer.valueId ?: return@mapIndexed null
                                AccordanceAnswer(
                                    id = accordanceId,
                                    correctValueId = answer.accordanceId,
                                    question = answer.valueText,
                                    image = answer.valueImage?.toModel(),
                                ).apply {
                                    // The user's match is looked up by the option's `valueId`, and
                                    // the answer is selected only when a match was recorded.
                                    userAnswerId = statisticResult.userAccordanceAnswers[accordanceId]
                                    this.isSelected = userAnswerId != null
                                }
                            }

                            "select_sequence" -> {
                                // `correctOrder` is the option's index, so the stored option order
                                // is taken as the right sequence.
                                SequenceAnswer(
                                    id = answer.id,
                                    answer = answer.mcqAnswer,
                                    image = answer.imageAnswer,
                                    correctOrder = index,
                                ).apply {
                                    this.isSelected = isSelected
                                    // This is the option's position in the user's answer ids,
                                    // which is -1 when the user did not place it.
                                    this.currentOrder = statisticResult.userAnswers.indexOf(
                                        answer.id
                                    )
                                }
                            }

                            "select_image" -> {
                                // Image options keep their own correctness flag together with
                                // whether the user picked them.
                                ImageAnswer(
                                    id = answer.id,
                                    image = answer.imageAnswer,
                                    isCorrectAnswer = answer.isCorrect(),
                                ).apply {
                                    this.isSelected = isSelected
                                }
                            }

                            else -> {
                                // Any other option type falls back to a plain text choice.
                                McqAnswer(
                                    id = answer.id,
                                    answer = answer.mcqAnswer,
                                    isCorrectAnswer = answer.isCorrect(),
                                ).apply {
                                    this.isSelected = isSelected
                                }
                            }
                        }
                    }.filterNotNull()
                )
            }

            // The question's own type picks the wrapper; each branch's value becomes this result's
            // question model.
            when (questionModel.questionType) {
                    "select_sequence" -> {
                        if (isInRandomOrder) {
                            // Only the answers list is shuffled in place, so the image item added
                            // by `resultItems + answers` still comes first.
                            answers.shuffle()
                        }
                        SequenceQuestion(
                            id = questionModel.id,
                            title = questionModel.name,
                            description = "",
                            answers = resultItems + answers,
                            recommendation = questionModel.recommendation,
                            score = getAnswerScores(material, false, statisticResult),
                        )
                    }

                    "select_accordance" -> {
                        // The right-hand match values come from options that have an
                        // `accordanceId`; the others add no value.
                        val certainValues = questionModel.options.mapNotNull {
                            AccordanceValue(
                                id = it.accordanceId ?: return@mapNotNull null,
                                title = it.accordanceText,
                                image = it.accordanceImage?.toModel(),
                            )
                        }.toMutableList()
                        if (isInRandomOrder) {
                            certainValues.shuffle()
                        }
                        // Options are passed without `resultItems`; the question image goes in its
                        // own field instead.
                        AccordanceQuestion(
                            id = questionModel.id,
                            title = questionModel.name,
                            image = questionModel.image?.toModel(),
                            description = "",
                            options = answers,
                            accordance = certainValues,
                            recommendation = questionModel.recommendation,
                            score = getAnswerScores(material, false, statisticResult),
                        )
                    }

                    "select_from_list" -> {
                        // Every option is one gap. The selected variant is the user's recorded gap
                        // answer for that `blankId`, or null if none was recorded.
                        val questionAnswers = questionModel.options.map {
                            val answerInput: FillGapQuestion.Gap.Input =
                                FillGapQuestion.Gap.Input.Choose(
                                    variant = it.variants.map { variant ->
                                        FillGapQuestion.Gap.Input.Choose.Variant(
                                            id = variant.id,
                                            text = variant.answer,
                                            isCorrect = variant.correct,
                                        )
                                    },
                                    selectedId = statisticResult.userGapAnswers[it.blankId]?.id,
                                )

                            FillGapQuestion.Gap(
                                blankId = it.blankId.orEmpty(),
                                answer = answerInput,
                            )
                        }
                        FillGapQuestion(
                            id = questionModel.id,
                            title = questionModel.name,
                            image = questionModel.image?.toModel(),
                            answers = emptyList(),
                            gaps = questionAnswers,
                            recommendation = questionModel.recommendation,
                            score = getAnswerScores(material, false, statisticResult),
                        )
                    }

                    "input_gap" -> {
                        // The user's typed text is read by `blankId`, and an empty string is used
                        // when there is no answer. Case handling comes from the question.
                        val questionAnswers = questionModel.options.map {
                            val answerInput: FillGapQuestion.Gap.Input =
                                FillGapQuestion.Gap.Input.Text(
                                    value = statisticResult.userGapAnswers[it.blankId]?.input.orEmpty(),
                                    variant = it.variants.map { variant ->
                                        FillGapQuestion.Gap.Input.Text.Variant(
                                            id = variant.id,
                                            text = variant.answer,
                                        )
                                    },
                                    ignoreCase = questionModel.ignoreCase,
                                )
                            FillGapQuestion.Gap(
                                blankId = it.blankId.orEmpty(),
                                answer = answerInput,
                            )
                        }
                        FillGapQuestion(
                            id = questionModel.id,
                            title = questionModel.name,
                            image = questionModel.image?.toModel(),
                            answers = emptyList(),
                            gaps = questionAnswers,
                            recommendation = questionModel.recommendation,
                            score = getAnswerScores(material, false, statisticResult),
                        )
                    }

                    else -> { // mcq
                        // Open questions land here as well, and only this branch passes
                        // `isOpenQuestion` to the score calculation.
                        McqQuestion(
                            id = questionModel.id,
                            title = questionModel.name,
                            items = resultItems + answers,
                            description = "",
                            isMultiple = correctAnswers > 1,
                            recommendation = questionModel.recommendation,
                            ball = getAnswerScores(material, questionModel.isOpenQuestion, statisticResult),
                        )
                    }
                }
        }

        // Results that matched no question are discarded here.
        return certificationQuestions.filterNotNull()
    }

    // A score is shown only when the material's rating type is "calc". With scores 0, a closed
    // question gets null and an open question gets 0. A null score always gives null.
    private fun getAnswerScores(
        material: LearningProgramMaterial,
        isOpenQuestion: Boolean,
        statistic: LearningProgramTestUserResult,
    ): Int? {
        if (material.ratingType != "calc") return null
        return statistic.scores?.takeIf {
            isOpenQuestion || it > 0
        }
    }

    // The review screen turns off the base strict-mode handling.
    override fun isStrictMode(): Boolean = false
}
