/*
 * Drives the competency test details screen. receiveData starts a sync with the presenter as
 * listener, and the listener callbacks map onto the base class success and failure paths.
 * reloadData loads the details on IO and keeps them in the test field. onDataLoaded then pushes
 * that field to the view. All launches run on Main under one shared job, and destroy cancels that
 * job. The start and favorite handlers read the stored details, so they depend on a load having
 * finished.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.UpdateListener

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CompetenciesDetailsPresenter @Inject constructor(@TestStrictMode val strictMode: Boolean) : BaseDetailsPresenter<AttestationAndroidRouter, CompetenciesDetailsView, CompetenciesDetailsInteractor, CompetenciesArguments>(), UpdateListener, CoroutineScope {

    /**
     * Stays null until a reload succeeds; loadData, onDataLoaded and onFavoriteClick all check it.
     */
    private var test: CompetencyDetails? = null
    private val synchronizationService = BaseApp.application.assembly.getInstance(CompetenciesSynchronizationService::class.java)
    private val videoConferenceProvider by lazy {
        BaseApp.application.assembly.getInstance(VideoConferenceProvider::class.java)
    }

    private val analyticService: AttestationAnalyticService = BaseApp.application.assembly.getInstance(AttestationAnalyticService::class.java)

    private val job: Job = Job()

    /**
     * Each use combines Main with the shared job, which is cancelled when the presenter is destroyed.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Returns true only once details are held.
     */
    override fun loadData(): Boolean {
        return test != null
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        val test = test ?: return
        view.setName(test.name)
        view.setQuestionCount(test.questionCount)
        // The value is divided as an integer, so 150 gives 2.
        view.setTimeLimit(test.timeLimit / 60)
        view.setAttemptsCount(test.currentTurn, test.turnsCount)
        // With 2 of 3 turns used the start button shows; with 3 of 3 it is hidden.
        if (test.currentTurn < test.turnsCount) {
            view.showStartButton()
        } else {
            view.hideStartButton()
        }
        if (test.description.isEmpty()) {
            view.hideDescription()
        } else {
            view.showDescription(test.description)
        }
        // The mark is sent only when a "competencies" support module configuration exists;
        // otherwise nothing happens. The local copy keeps isNew true.
        if(test.isNew) {
            launch(Dispatchers.IO) {
                BaseApp.application.assembly
                    .getInstance(ConfigurationManager::class.java)
                    .getSupportModuleConfiguration("competencies")?.let {
                        interactor.sendIsNew(it.id, arguments.id)
                    }
            }
        }

        if (test.isFavorite) view.setIsFavoriteActive()
        else view.setIsFavoriteInactive()
    }

    /**
     * Both sync callbacks go to the base class; the exception itself is dropped.
     */
    override fun onEndUpdate() {
        onReceiveSuccess()
    }

    override fun onError(exception: Exception) {
        onReceiveFailed()
    }

    override fun receiveData() {
        synchronizationService.sync(this)
    }

    /**
     * If loading fails, the stack trace is printed and the previous test value is kept.
     * super.reloadData still runs after the load either way, so onDataLoaded may find null and
     * return early.
     */
    override fun reloadData() {
        launch {
            view.fadeInProgress()
            try {
                val item = withContext(Dispatchers.IO) {
                    interactor.getCompetenciesTest(arguments.id)
                }
                view.fadeOutProgress()
                test = item
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            view.fadeOutProgress()
            super.reloadData()
        }
    }

    /**
     * Cancelling the job after the base teardown stops coroutines that are still pending, such as
     * a favorite save.
     */
    override fun destroy() {
        super.destroy()
        job.cancel()
    }

    /**
     * A running video conference blocks the start before the network check is made. The analytics
     * event may carry a null name if nothing has loaded yet. strictMode picks the alert screen
     * over the direct process screen.
     */
    fun onStartClick() {
        if (videoConferenceProvider.videoConference.isConferenceRunning) {
            view.showVideoConferenceRunningWarning()
            return
        }
        if (interactor.isOnline()) {
            analyticService.sendCompetencyTestStartEvent(arguments.id, test?.name)
            if (strictMode) {
                router.startCompetencyProcessAlertScreen(arguments.id)
            } else {
                router.startCompetencyProcessScreen(arguments.id)
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    /**
     * The flag and the view change right away, and the value is saved afterwards on IO. Only
     * additions send an analytics event.
     */
    fun onFavoriteClick() {
        val test = test ?: return

        test.isFavorite = !test.isFavorite
        if (test.isFavorite) {
            view.showFavoriteAddedMessage()
            view.setIsFavoriteActive()
            analyticService.sendCompetencyTestAddToFavoriteEvent()
        } else {
            view.showFavoriteRemovedMessage()
            view.setIsFavoriteInactive()
        }

        launch {
            withContext(Dispatchers.IO) {
                interactor.setFavorite(arguments.id, test.name, test.isFavorite)
            }
        }
    }
}
