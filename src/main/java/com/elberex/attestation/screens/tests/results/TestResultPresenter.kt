/*
 * Builds the test result screen and handles its buttons. When the view is created, it loads the
 * test and its statistic for the id in the arguments and works out a percentage score. It then
 * uses the merged test settings to decide which blocks the view shows: score, details, retry,
 * result text, time-over notice and offline sync notice. The click handlers send the router to the
 * details screen, a new attempt, home, or back to the test details. `onAgainClick` checks the turn
 * limit again before it starts a new attempt.
 */
package com.elberex.attestation.screens.tests.results

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.services.time.TimeHandler
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

public class TestResultPresenter @Inject constructor(
    private  val analyticService: AttestationAnalyticService,
    private val timeHandler: TimeHandler,
    private  val settingsProvider: TestSettingsProvider,
    private val networkStateProvider: NetworkStateProvider
) : Presenter<AttestationAndroidRouter, TestResultAndroidView, TestResultInteractor, TestResultArguments>() {
    /**
     * The rate-app service is fetched from the application assembly, not injected. It is used only
     * when a result falls below the pass mark, to report a negative event.
     */
    private val rateAppService: RateAppService = BaseApp
        .getApplication()
        .assembly
        .getInstance(RateAppService::class.java)

    public override fun viewCreated() {
        super.viewCreated()
        val id = arguments.id
        val statistic = interactor.getTestStatistic(id)
        val test = interactor.getTest(id)

        // An attempt counts as having open questions when any of its last results has a non-empty
        // user comment. Such attempts show a thanks text and hide the score, details and retry
        // blocks.
        val openQuestionExists = (statistic.lastUserResults.firstOrNull { it.userComment.isNotEmpty() } != null)
        // Integer division truncates. For example, 7 points against 2 points per question over 5
        // results gives 700 / 10 = 70.
        val percent: Int = statistic.lastUserScores * 100 / (test.scores * statistic.lastUserResults.size)

        val userId = interactor.userId
        if(openQuestionExists) {
            view.showOpenQuestionResultText()
            view.setThanksResult()
            view.hideDetails()
            view.hideAgain()
        } else {
            // Retry is hidden once the current turn has reached the allowed number of turns.
            if(statistic.currentTurn >= test.turnsCount) {
                view.hideAgain()
            } else {
                view.showAgain()
            }

            // The global settings are merged with this test's own settings, and the result drives
            // every visibility and grading choice below.
            val setting =  settingsProvider.settings.merge(test.testSettings)
            if(setting.allowSeeDetails) {
                view.showDetails()
            } else {
                view.hideDetails()
            }

            // 1 = percentage result, 2 = points result
            when(setting.resultValue) {
                1 -> {
                    view.setPercentResult(percent)
                }
                2 -> {
                    view.setPointResult(statistic.lastUserScores)
                }
                else -> {
                    view.hidePoints()
                }
            }

            if(setting.showResultText) {
                when(setting.resultValue) {
                    1 -> view.showPercent(setting.percentGood)
                    2 -> view.showPoints(test.maxScores)
                }

                // With percentGood = 70, a score of 100 shows the perfect text, 70 to 99 shows the
                // passed text, and anything below 70 shows the failed text and reports a negative
                // event.
                if(percent == 100) {
                    view.showResultText(setting.testPerfect, test.turnsCountTest, statistic.currentTurn)
                } else  if(percent >= setting.percentGood) {
                    view.showResultText(setting.testPassed, test.turnsCountTest, statistic.currentTurn)
                } else {
                    rateAppService.onNegativeEvent()
                    view.showResultText( setting.testFailed, test.turnsCountTest, statistic.currentTurn)
                }
            } else {
                view.hideResultText()
            }
        }

        if(arguments.isTimeOver) {
            analyticService.sendTestTimeLeftEvent()
            view.showTimeOverText()
        } else {
            view.hideTimeOverText()
        }

        // The completion date is the current time from the time handler, not a time read from the
        // statistic.
        view.setLastCompleteDateAndUserId(userId, timeHandler.getFormattedDate(timeHandler.getTime()))

        // The sync notice appears only when offline. Its wording depends on whether open questions
        // are waiting for a review.
        if(!networkStateProvider.isConnected()) {
            if(openQuestionExists) {
                view.showOpenQuestionSyncText()
            } else {
                view.showSyncText()
            }
        }
    }

    fun onDetailsClick() {
        router.startTestFinalDetailsScreen(arguments.id, false)
    }

    fun onAgainClick() {
        val id = arguments.id
        val statistic = interactor.getTestStatistic(id)
        val test = interactor.getTest(id)
        // The statistic is read again here, so a retry button left visible on the screen cannot
        // start an attempt beyond the turn limit.
        if (statistic.currentTurn < test.turnsCount) {
            router.startTestProcessScreen(id)
        }
    }

    fun onEndClick() {
        router.goBackToCommonHome()
    }

    fun onLinkClick() {
        router.goBackToTestDetails()
    }
}
