/*
 * Presents the stored answers of a finished test for review, never in strict mode. On view
 * creation it loads the test and its answers through the interactor, turns the merged display
 * settings into CertificationSettings and shows the question at the argument's start position. If
 * there are no answers it hands over to onEmptyAnswers. The finish action only goes back through
 * the router.
 */
package com.elberex.attestation.screens.tests.answers

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.Question
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

class TestAnswersPresenter @Inject constructor(
    timeController: TimeController,
    handler: StrictModeHandler,
    manager: ConfigurationManager,
    private val settingsProvider: TestSettingsProvider
) : CertificationPresenter<AttestationAndroidRouter,
        TestAnswersAndroidView,
        TestAnswersInteractor,
        TestAnswersArguments>(
    timeController,
    handler,
    manager,
    BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java),
    BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)
) {

    override fun isStrictMode(): Boolean {
        return false
    }

    /**
     * Counts reload clicks since the view was created; viewCreated resets it to zero.
     */
    private var loadCounter = 0

    override fun viewCreated() {
        super.viewCreated()
        loadCounter = 0
        reloadAnswers()
    }

    override fun onReloadAnswersClick() {
        super.onReloadAnswersClick()
        // The counter starts at 0, so the first two clicks only reload. On the third and any later
        // click the counter is 2 or more, so back() is called before the counter grows and the
        // reload runs.
        if (loadCounter > 1) back()
        loadCounter++
        reloadAnswers()
    }

    private fun reloadAnswers() {
        val test = interactor.getTest(arguments.id, arguments.isShowBest)
        val answers = interactor.getAnswers(test)
        if (answers.isNotEmpty()) {
            // The provider's settings are merged with the test's own, and the result may be null.
            // In that case the visibility below becomes Visible and recommendations are off.
            val testSettings = settingsProvider.settings.merge(test.testSettings)
            // 1 hides correct answers, 3 shows them only for failed questions
            val showAnswers = when (testSettings?.showCorrectAnswersSetting) {
                1 -> CertificationSettings.AnswerVisibility.Hidden
                3 -> CertificationSettings.AnswerVisibility.OnlyFailed
                else -> CertificationSettings.AnswerVisibility.Visible
            }
            val settings = CertificationSettings(
                questions = answers,
                showAnswers = true,
                answerVisibility = showAnswers,
                showRecommendations = testSettings?.showRecommendations ?: false
            )
            setSettings(settings)
            view.showQuestion(arguments.initialPosition)
        } else {
            onEmptyAnswers()
        }
    }

    override fun onFinishClick(items: List<Question<*>>) {
        router.back()
    }
}
