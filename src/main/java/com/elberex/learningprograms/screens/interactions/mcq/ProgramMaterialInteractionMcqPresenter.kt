/*
 * Runs one interaction screen of a learning program on top of the certification question flow.
 * When the view is created it loads the interaction's component data on IO and hands its questions
 * to the base presenter with answers visible. It then sets exit and back availability by whether
 * the interaction is mandatory and sends a shown event for its type. The loaded data is kept in
 * `interaction`, which onCheckClick reads to choose between recording statistics, showing points
 * and reporting completion. Coroutines run on Main under one job that destroy cancels.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.Question
import com.elberex.certification.data.SequenceQuestion
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.SequenceAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.InteractionAnswerOption
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * The tablet flag and time formatter for the base presenter are read from the application assembly
 * at construction, so BaseApp must already be set up when this presenter is created.
 */
class ProgramMaterialInteractionMcqPresenter @Inject constructor(
    timeController: TimeController,
    configurationManager: ConfigurationManager,
    handler: StrictModeHandler,
    private val tracker: LearningProgramsAnalyitcService
) : CertificationPresenter<LearningProgramsRouter, ProgramMaterialInteractionMcqAndroidView, ProgramMaterialInteractionMcqInteractor, ProgramMaterialInteractionMcqArguments>
    (
    timeController,
    handler,
    configurationManager,
    BaseApp.getApplication().assembly.getNamedInstance(
        Boolean::class.java,
        IsTablet::class.java
    ),
    BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)),
    CoroutineScope {

    /**
     * Parent of every coroutine launched here except the statistic update, which is launched with
     * NonCancellable and so escapes this job.
     */
    private val job = Job()

    /**
     * Each use combines Main with the shared job, which is cancelled when the presenter is destroyed.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Set only as the last step of the viewCreated coroutine, so onCheckClick depends on loading
     * having finished before any check.
     */
    lateinit var interaction: ComponentData

    override fun viewCreated() {
        launch {
            // Base setup runs once the coroutine starts on Main, before the interaction is loaded.
            super.viewCreated()

            // The query runs on IO, and the coroutine resumes on Main before the view is touched.
            val data = withContext(Dispatchers.IO) {
                interactor.getInteraction(
                    arguments.materialId,
                    arguments.interactionId
                )
            }

            val isNecessarily = data.contains(IsNecessarilyComponent)

            // A missing ItemComponent, or one that is not an ItemComponent, yields an empty
            // question list rather than an error.
            val items = (data.data[ItemComponent::class.java] as? ItemComponent)?.get<List<Question<*>>>()?: listOf()

            setSettings(
                settings = CertificationSettings(
                    questions = items,
                    answerVisibility = CertificationSettings.AnswerVisibility.Visible
                )
            )

            // A mandatory interaction hides exit and disables back until a check, after which
            // onCheckClick enables back again.
            if (isNecessarily) {
                view.hideExitButton()
            } else {
                view.showExitButton()
            }

            setBackEnabled(!isNecessarily)
            view.hideQuestionIndex()

            val type = (data.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type

            // A missing or unrecognised type sends no shown event.
            when(type) {
                "dnd" -> tracker.sendInteractionDndShowed()
                "mcq" -> tracker.sendInteractionMcqShowed()
                "select_sequence" -> tracker.sendInteractionSequenceShowed()
            }

            interaction = data
        }
    }

    override fun onCheckClick(question: Question<*>, position: Int) {
        super.onCheckClick(question, position)
        // Back is enabled after every check, whether the answer is right or wrong and whether or
        // not the interaction is mandatory.
        setBackEnabled(true)

        val answerIsCorrect = question.isCorrect()

        val isNecessarilyInteraction = interaction.contains(IsNecessarilyComponent)
        // The presence of a HasStatisticComponent suppresses both the statistic update and the
        // points dialog below.
        val hasStatistic = (interaction.data.get(HasStatisticComponent::class.java)
                as? HasStatisticComponent) != null
        val points = (interaction.data.get(PointsComponent::class.java) as? PointsComponent)
            ?.points?: 0

        // Sequence answers are reported in the order the user arranged them
        val ids = question.items
            .run {
                // Reorders answers by the user's arrangement. For example, items with currentOrder
                // 2, 0 and 1 are reported in the order 0, 1, 2. A null currentOrder sorts first.
                if(question is SequenceQuestion) {
                    this.sortedBy { (it as? SequenceAnswer)?.currentOrder }
                } else {
                    this
                }
            }
            .mapNotNull {
                // Drag-and-drop answers report their text, or an empty string when it is null. The
                // other listed types report their selection flag. Any other answer type is dropped
                // by mapNotNull.
                when (it) {
                    is DndAnswer -> {
                        InteractionAnswerOption(
                            optionId = it.id,
                            userAnswer = it.userAnswer ?: ""
                        )
                    }
                    is McqAnswer -> {
                        InteractionAnswerOption(
                            optionId = it.id,
                            userAnswer = it.isSelected
                        )
                    }
                    is ImageAnswer -> {
                        InteractionAnswerOption(
                            optionId = it.id,
                            userAnswer = it.isSelected
                        )
                    }
                    is SequenceAnswer -> {
                        InteractionAnswerOption(
                            optionId = it.id,
                            userAnswer = it.isSelected
                        )
                    }
                    else -> {
                        null
                    }
                }
            }

        if (!hasStatistic) {
            // Not cancelled with the screen, so leaving it right after a check still records the
            // answer; it touches no view.
            launch(NonCancellable) {
                withContext(Dispatchers.IO) {
                    // Correctness is evaluated again from the question, and points are stored only
                    // for a correct answer. For example, with 10 configured points a wrong answer
                    // stores 0.
                    interactor.updateStatistic(
                        materialId = arguments.materialId,
                        interactionId = arguments.interactionId,
                        correct = question.isCorrect(),
                        points = if (question.isCorrect()) {
                            points
                        } else {
                            0
                        },
                        type = (interaction.data.get(TypeStringComponent::class.java) as? TypeStringComponent)
                            ?.type ?: "",
                        answers = ids
                    )
                }
            }
        }

        if(question.isCorrect()) {
            view.showAnswerCorrect()
        } else {
            view.showAnswerWrong()
        }

        // The points dialog appears only for a correct answer with no statistic and positive
        // points. The incorrect popup appears only for a wrong answer on a mandatory interaction.
        if (answerIsCorrect) {
            if (!hasStatistic) {
                if(points > 0) {
                    view.showPointsDialog(points)
                }
            }
        } else {
            if (isNecessarilyInteraction) {
                view.showIncorrectPopup(arguments.fromMenu)
            }
        }

        // The caller receives the outcome of every check on a mandatory interaction, including
        // wrong answers.
        if (isNecessarilyInteraction) {
            arguments.onComplete.invoke(answerIsCorrect)
        }
    }

    /**
     * Base finish handling runs first, then the screen is left.
     */
    override fun onFinishClick(items: List<Question<*>>) {
        super.onFinishClick(items)
        back()
    }

    override fun onBackClick() {
        router.back()
    }

    /**
     * Cancels pending loads, but an already started statistic update keeps running.
     */
    override fun destroy() {
        super.destroy()
        job.cancel()
    }

    /**
     * Assumes the attached screen is a ProgramMaterialInteractionMcqAndroidScreen; any other
     * screen type makes this cast throw.
     */
    private fun setBackEnabled(canGoBack: Boolean) {
        (screen as ProgramMaterialInteractionMcqAndroidScreen).canGoBack = canGoBack
    }
}
