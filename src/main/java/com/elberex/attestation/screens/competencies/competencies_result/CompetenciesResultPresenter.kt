/*
 * Drives the competency test result screen: on view creation it loads a CompetencyResult off the
 * main thread and pushes each part of it to the view. While the screen is shown it listens to full
 * sync events and toggles the send-statistic control. Clicks route to the details, answers and
 * retry screens, and the favorite toggle updates the view first and then persists the change
 * through the interactor.
 */
package com.elberex.attestation.screens.competencies.competencies_result

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.attestation.screens.common.competency.CompetencyResult
import com.elberex.attestation.screens.competencies.competencies_result_details.CompetencyFilter
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class CompetenciesResultPresenter @Inject constructor(
    @TestStrictMode private val strictMode: Boolean,
    private val analyticService: AttestationAnalyticService
) : Presenter<AttestationAndroidRouter, CompetenciesResultView, CompetenciesResultInteractor, CompetenciesArguments>(),
    FullSyncListener, CoroutineScope {

    /**
     * Last loaded result; it stays null until the load in viewCreated succeeds, so onFavoriteClick
     * does nothing before then.
     */
    private var test: CompetencyResult? = null
    private val settingsProvider =
        BaseApp.getApplication().assembly.getInstance(CompetenciesSettingsProvider::class.java)
    private val fullSyncService: FullSyncService =
        BaseApp.getApplication().assembly.getInstance(FullSyncService::class.java)

    private val videoConferenceProvider: VideoConferenceProvider by lazy {
        BaseApp.getApplication().assembly
            .getInstance(VideoConferenceProvider::class.java)
    }

    /**
     * A finished or unneeded sync hides the send-statistic control, while a failed or errored one
     * shows it so the user can retry through onRefreshStatisticClick.
     */
    override fun onSyncFinished() {
        view.hideSendStatistic()
    }

    override fun onSyncNotNeeded() {
        view.hideSendStatistic()
    }

    override fun onSyncFailed() {
        view.showSendStatistic()
    }

    override fun onSyncError() {
        view.showSendStatistic()
    }

    /**
     * The getter builds a new Job on every read, so each launch runs under its own job on the main
     * dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun viewCreated() {
        super.viewCreated()
        // Loading runs on the IO dispatcher; a failure is only printed, and the progress indicator
        // fades out either way while the content stays unshown.
        launch {
            view.fadeInProgress()
            try {
                val result = withContext(Dispatchers.IO) {
                    interactor.getCompetency(arguments.id)
                }
                test = result
                onCompetencyLoaded(result)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            view.fadeOutProgress()
        }
    }

    /**
     * Sync events are handled only between showed and hided; the listener is registered before the
     * update state is refreshed.
     */
    override fun showed() {
        super.showed()
        fullSyncService.addListener(this)
        fullSyncService.refreshUpdateState()
    }

    override fun hided() {
        super.hided()
        fullSyncService.removeListener(this)
    }

    private fun onCompetencyLoaded(result: CompetencyResult) {
        view.showContent()
        view.setTitle(result.title)
        if (result.attempts == 0) {
            view.hideAgain()
            view.showNoAttempts()
        } else {
            view.showAgain()
            view.setAttempts(result.attempts)
        }

        // This repeats the interactor's merge because the result carries only the per-test
        // settings.
        val settings = settingsProvider.settings.merge(result.settings)

        // Details need both permission in the settings and at least one user result.
        if (settings.isAllowSeeDetails && result.hasResults) view.showDetails() else view.hideDetails()

        // Показываем процент результата для теста
        if (settings.resultValue == 1) {
            view.setPercentResult(result.percent)
        } else {
            view.hidePassedText()
        }

        if (settings.isShowResultText)
            view.showDescriptionText(settings.testPassed ?: "")
        else
            view.hideDescriptionText()

        view.setUserInfo(result.userId, result.time)

        if (result.isFavorite)
            view.setIsFavoriteActive()
        else
            view.setIsFavoriteInactive()

        view.setBestCompetencies(result.best)
        view.setWorstCompetencies(result.worst)
        view.setAllCompetencies(result.all)

        // See all is offered when any of the three lists has an item.
        if ((result.best.size + result.worst.size + result.all.size) > 0)
            view.showSeeAll()
        else view.hideSeeAll()
    }

    fun onSeeAllCompetenciesClick() =
        router.startCompetencyResultDetailsScreen(arguments.id)


    fun onRefreshStatisticClick() {
        fullSyncService.sync()
    }

    fun onDetailAnswersClick() {
      router.startCompetencyAnswersGridScreen(arguments.id)
      analyticService.sendCompetencyTestDetailsOpenEvent()
    }

    fun onSeeBestCompetenciesClick() {
        router.startCompetencyResultDetailsScreen(arguments.id, CompetencyFilter.Best)
    }

    fun onSeeWorstCompetenciesClick() {
        router.startCompetencyResultDetailsScreen(arguments.id, CompetencyFilter.Worst)
    }

    /**
     * A running video conference blocks a new attempt first. Otherwise the device must be online,
     * and strictMode sends the user through the alert screen instead of straight to the process
     * screen.
     */
    fun onAgainClick() {
        if (videoConferenceProvider.videoConference.isConferenceRunning) {
            view.showVideoConferenceRunningWarning()
        } else if (interactor.isOnline()) {
            if (strictMode) {
                router.startCompetencyProcessAlertScreen(arguments.id)
            } else {
                router.startCompetencyProcessScreen(arguments.id)
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    fun onBackPressed() {
        router.goBackToCommonHome()
    }

    /**
     * The flag and the view change at once, and the new state is written afterwards on the IO
     * dispatcher using the toggled value.
     */
    fun onFavoriteClick() {
        val test = this.test ?: return

        test.isFavorite = !test.isFavorite
        if (test.isFavorite) {
            view.showFavoriteAddedMessage()
            view.setIsFavoriteActive()
        } else {
            view.showFavoriteRemovedMessage()
            view.setIsFavoriteInactive()
        }

        launch {
            withContext(Dispatchers.IO) {
                interactor.setFavorite(test.id, test.title, test.isFavorite)
            }
        }
    }

    /**
     * Only the active state is reapplied; nothing happens when no test is loaded or it is not a
     * favorite.
     */
    fun onMenuOptionsUpdate() {
        if (test?.isFavorite == true)
            view.setIsFavoriteActive()
    }
}
