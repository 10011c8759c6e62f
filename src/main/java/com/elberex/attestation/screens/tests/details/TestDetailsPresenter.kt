/*
 * Drives the details screen for one test, identified by the id in the arguments. It loads the
 * test, fills the view with its name, turns, level, certificate and time limit, and decides which
 * buttons to show. It also tracks the state of the test's offline content by mapping download
 * status strings to view states. receiveData syncs first and then reports success or failure.
 * showed and hided add and remove the download-progress and event-bus listeners as a pair, and a
 * SyncDone event triggers a reload. Coroutines run on the main dispatcher under a job that destroy
 * cancels.
 */
package com.elberex.attestation.screens.tests.details

import android.content.Intent
import android.provider.Settings

import androidx.core.app.ActivityCompat

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CertificateItem
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.common.TestSettings
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener

import java.util.concurrent.atomic.AtomicReference

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TestDetailsPresenter : BaseDetailsPresenter<AttestationAndroidRouter, TestDetailsAndroidView, TestDetailsInteractor, TestDetailsArguments>(),
    AppEventListener, CoroutineScope, ProgressListener, OnComponentClickListener {

    /**
     * Resolved by the TestStrictMode qualifier. When true, starting a test opens the alert screen
     * first instead of the test process screen.
     */
    private val strictMode: Boolean = BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, TestStrictMode::class.java)
    private val synchronizationService: AttestationSynchronizationService =
            BaseApp.getApplication().assembly.getInstance(AttestationSynchronizationService::class.java)
    private val provider: ModuleAvailabilityProvider =
            BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)
    private val settingsProvider: TestSettingsProvider =
            BaseApp.getApplication().assembly.getInstance(TestSettingsProvider::class.java)
    private val eventBus: AppEventBus =
            BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    private val analyticService: AttestationAnalyticService =
            BaseApp.getApplication().assembly.getInstance(AttestationAnalyticService::class.java)
    private val videoConferenceProvider: VideoConferenceProvider =
            BaseApp.getApplication().assembly.getInstance(VideoConferenceProvider::class.java)

    /**
     * Read from the arguments on every access. Download callbacks compare against it so that
     * events for other content are ignored.
     */
    private val contentId: Int
        get() = arguments.id

    /**
     * Cancelled in destroy, which stops every coroutine this presenter launched, including pending
     * favorite writes and status refreshes.
     */
    private val job: Job = Job()

    /**
     * Blocks started with launch run on the main thread unless they switch dispatcher, so view
     * calls inside them need no extra hop.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Stays null until loadData finds the test. Almost every handler below does nothing while it
     * is null.
     */
    private var test: Test? = null
    /**
     * Holds the global settings merged with the test's own settings, set in onDataLoaded.
     */
    private var testSettings: TestSettings? = null
    private var statistic: TestStatistic? = null

    override fun viewCreated() {}

    /**
     * The placeholder stays up until the blocking sync ends. A sync error both fails the load and
     * shows the no-network toast, and a finished sync continues through onReceiveSuccess.
     */
    override fun receiveData() {
        view.showPlaceHolder()

        synchronizationService.syncAndWaitOnMainThread(object : UpdateListener {
            override fun onError(e: Exception) {
                onReceiveFailed()
                view.showNoNetworkToast()
            }

            override fun onEndUpdate() {
                onReceiveSuccess()
            }
        })
    }

    /**
     * The progress listener is registered and a background sync is started before the base
     * handling runs. hided undoes both registrations, so callbacks stop while the screen is
     * hidden.
     */
    override fun showed() {
        interactor.registerProgressListener(this)
        synchronizationService.sync(EmptyUpdateListener())

        super.showed()
        eventBus.addListener(this)
    }

    override fun hided() {
        eventBus.removeListener(this)
        interactor.unregisterProgressListener(this)
    }

    override fun destroy() {
        super.destroy()
        job.cancel()
    }

    /**
     * Any completed sync marks the data stale and reloads it, which repeats loadData and
     * onDataLoaded with fresh status values.
     */
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.SyncDone) {
            needReload()
            reloadData()
        }
    }

    /**
     * Returns false when the interactor has no test for the id, which leaves test as null.
     */
    override fun loadData(): Boolean {
        val testId = arguments.id
        test = interactor.getTest(testId)

        return test != null
    }

    override fun onDataLoaded() {
        super.onDataLoaded()

        val testId = arguments.id

        test?.let {
            val testStatistic = interactor.getTestStatistic(testId)
            // The merged settings decide both the details button and the download-button rule
            // below.
            val testSettings = settingsProvider.settings.merge(it.testSettings)

            statistic = testStatistic
            this.testSettings = testSettings

            view.setName(it.name)
            view.setDescription(it.description)

            // A test without questions is not displayed. onEmptyQuestions logs an analytics event
            // and navigates back instead.
            if (it.questions.isEmpty().not()) {
                view.setQuestionCount(it.questionCount)
                view.setTurn(testStatistic.currentTurn, it.turnsCount)
                view.setLevelName(it.level?.name ?: "")

                // Shown only when the certificates module is available. The first certificate in
                // the list is used, or null when the list is empty or absent.
                if (provider.isModuleAvailable("certificates")) {
                    view.setCertificate(testStatistic.certificateList?.firstOrNull())
                }

                setTime(it.timeLimit)

                // Buttons appear only for an available level with a nonzero question count. For
                // example, with currentTurn 2 and turnsCount 3, start is shown, and details is
                // shown if settings allow it and checking is not in progress. With currentTurn 3,
                // start is hidden.
                if (it.level?.isAvailable == true && it.questionCount != 0) {
                    if (testStatistic.currentTurn > 0 && testSettings.allowSeeDetails && !testStatistic.isChecking) {
                        view.showDetailsButton()
                    } else {
                        view.hideDetailsButton()
                    }

                    if (testStatistic.currentTurn < it.turnsCount) {
                        view.showStartButton()
                    } else {
                        view.hideStartButton()
                    }
                } else {
                    view.hideButtons()
                }

                view.showIsChecking(testStatistic.isChecking)

                if (interactor.hasTestContent(testId)) {
                    view.showDownloadContentButton()
                    setDownloadStatus()
                } else {
                    view.hideDownloadContentButton()
                }

                // This overrides the branch above. For example, when content is not downloaded
                // ("none"), details are not allowed, and currentTurn equals turnsCount (3 of 3),
                // the download button is hidden even though content exists.
                if (interactor.getContentDownloadStatus(it.id) == "none" && testSettings.allowSeeDetails.not() && testStatistic.currentTurn == it.turnsCount) {
                    view.hideDownloadContentButton()
                }

                // The flags are cleared on the in-memory test and synced on the IO dispatcher.
                // Because the launch uses the presenter scope, destroy cancels a pending sync.
                if (it.isNew || it.isChecked) {
                    launch(Dispatchers.IO) {
                        val moduleId = getModuleConfiguration().id
                        if (it.isNew) {
                            it.isNew = false
                            interactor.syncIsNewChange(moduleId, it)
                        }

                        if (it.isChecked) {
                            it.isChecked = false
                            interactor.syncIsChecked(moduleId, it)
                        }
                    }
                }

                if (it.isFavorite) {
                    view.setIsFavoriteActive()
                } else {
                    view.setIsFavoriteInactive()
                }
            } else {
                onEmptyQuestions()
            }
        }
    }

    private fun onEmptyQuestions() {
        analyticService.sendTestEmptyQuestionsOrAnswersEvent()
        router.back()
    }

    /**
     * The conference check is guarded here. If it throws, the error is printed and the details
     * screen still opens.
     */
    fun onDetailsClick() {
        try {
            if (videoConferenceProvider.videoConference.isConferenceRunning) {
                view.showVideoConferenceRunningWarning()
                return
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        router.startTestFinalDetailsScreen(arguments.id, true)
    }

    fun onStartTestClick() {
        // The open-click event is sent before any check, so it is counted even when a running
        // conference blocks the start.
        analyticService.sendTestOpenClickEvent()

        if (videoConferenceProvider.videoConference.isConferenceRunning) {
            view.showVideoConferenceRunningWarning()
            return
        }

        val id = arguments.id

        test?.let {
            // Offline with content whose status is anything other than "download" shows an alert
            // and does not start. Offline without content, or with fully downloaded content,
            // starts the test.
            if (!interactor.isOnline()) {
                if (interactor.hasTestContent(id) && interactor.getContentDownloadStatus(id) != "download") {
                    view.showAlertHasContent()
                    return
                } else {
                    analyticService.sendTestStartEvent(id, it.name)
                    if (strictMode) {
                        router.startTestProcessAlertScreen(id)
                    } else {
                        router.startTestProcessScreen(id)
                    }
                }
            } else {
                val status = interactor.getContentDownloadStatus(id)

                // Online, a status such as "paused" or "in_queue" causes the download entry to be
                // removed before the test starts, while "download" and "none" leave it alone.
                if (status !in listOf("download", "none")) {
                    interactor.removeDownloading(id)
                }

                analyticService.sendTestStartEvent(id, it.name)
                if (strictMode) {
                    router.startTestProcessAlertScreen(id)
                } else {
                    router.startTestProcessScreen(id)
                }
            }
        }
    }

    /**
     * Integer division truncates to whole minutes. For example, 150 seconds shows 2 and 59 seconds
     * shows 0.
     */
    private fun setTime(sec: Int) {
        val min = sec / 60
        view.setTestTime(min)
    }

    /**
     * Returns true only when the test has a downloadable, the item carries a TypeStringComponent,
     * and its type is a known action. The return false inside the inline let exits the whole
     * function.
     */
    private fun dialogsBtnActions(item: ComponentData): Boolean {
        var handled = false

        test?.let { test ->
            test.download
                    ?.downloadable
                    ?.let { downloadable ->

                        val itemClickType =
                                (item.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type ?: return false

                        when (itemClickType) {
                            "support" -> router.startSupportScreen()
                            "delete" -> {
                                view.showDownloadDeletedToast()
                                interactor.removeDownloading(test.id)
                                analyticService.sendTestDeleteContentClickEvent()
                            }
                            "update" -> onDownload()
                            "continue" -> onDownload()
                            "to_downloads" -> onGoToDownloadsClick()
                            "pause" -> {
                                interactor.pauseDownloading(test.id)
                            }
                            "to_storage" -> onGoToStorageCLick()
                            "try_again" -> onDownload()
                            "download_first" -> checkSizeAndDownload(downloadable) {
                                interactor.downloadImmediately(test.id)
                            }
                            else -> return false
                        }

                        handled = true
                    }
        }

        return handled
    }

    /**
     * Opens the system internal storage settings screen with request code 0.
     */
    private fun onGoToStorageCLick() {
        view.activity.let {
            val intent = Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
            ActivityCompat.startActivityForResult(it, intent, 0, null)
        }
    }

    fun onClickCertificate(certificate: CertificateItem?) {
        certificate?.let { router.navigate(BaseRouter.navigateToCertificateScreen("tests", it.id)) }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // The handled result is discarded, so unknown actions fail silently.
        dialogsBtnActions(item)
    }

    fun onFavoriteClick() {
        // The flag flips in memory and the view changes at once. Analytics fire only when the test
        // is added to favorites.
        test?.let { test ->
            test.isFavorite = test.isFavorite.not()

            if (test.isFavorite) {
                analyticService.sendTestAddToFavoriteEvent()
                view.showFavoriteAddedMessage()
                view.setIsFavoriteActive()
            } else {
                view.showFavoriteRemovedMessage()
                view.setIsFavoriteInactive()
            }

            // The flag is already flipped in memory and the view updated before the IO write runs.
            launch(coroutineContext) {
                withContext(Dispatchers.IO, TestDetailsPresenterOnFavoriteClickClosure1x1(this@TestDetailsPresenter, test))
            }
        }
    }

    /**
     * With enough space, the click is logged, the callback is run, and a toast is shown when the
     * queue is not empty, but only if this downloadable is not the current one. If it is the
     * current one, only the callback runs. Either way the status is refreshed. Without space a
     * dialog is shown.
     */
    private fun checkSizeAndDownload(downloadable: Downloadable, callback: () -> Unit = { test?.let { interactor.download(it.id) } }) {
        if (interactor.hasFreeSpace(downloadable.size)) {
            if (interactor.getCurrentDownloadable() != downloadable) {
                analyticService.sendTestDownloadContentClickEvent()
                callback.invoke()
                if (interactor.isEmptyQueue().not()) {
                    view.showAddedToDownloadsToast()
                }
            } else {
                callback.invoke()
            }

            updateDownloadableState(downloadable)
        } else {
            view.showNoFreeSpaceDialog()
        }
    }

    /**
     * Follows the same flow as checkSizeAndDownload but always calls interactor.download, and a
     * lack of space shows an error rather than a dialog.
     */
    private fun download(downloadable: Downloadable) {
        if (interactor.hasFreeSpace(downloadable.size)) {
            if (interactor.getCurrentDownloadable() != downloadable) {
                analyticService.sendTestDownloadContentClickEvent()
                test?.let { interactor.download(it.id) }
                if (interactor.isEmptyQueue().not()) {
                    view.showAddedToDownloadsToast()
                }
            } else {
                test?.let { interactor.download(it.id) }
            }

            updateDownloadableState(downloadable)
        } else {
            view.showNoFreeSpaceError()
        }
    }

    /**
     * Dispatches on the cached status. A null test, download or status, or an unlisted value, does
     * nothing.
     */
    fun onDownloadContentClick() {
        this.test?.download?.status?.let { status ->
            when (status) {
                "in_queue" -> onRemoveFromQueueDownload()
                "paused" -> onResumeDownload()
                "downloading" -> onPauseDownload()
                "need_update" -> onUpdateClick()
                "error_network" -> onErrorDownload()
                "error_no_space" -> onErrorNoSpace()
                "download" -> onRemoveDownload()
                "none" -> onDownload()
            }
        }
    }

    private fun onErrorNoSpace() {
        view.showNoFreeSpaceDialog()
    }

    /**
     * Compares the cached status with the fresh status read on the IO dispatcher. The queue toast
     * appears only on a transition into "in_queue", for example from "none", and not when the
     * content was already queued.
     */
    private fun updateDownloadableState(downloadable: Downloadable) {
        try {
            launch(coroutineContext) {
                // status before the download request, filled in by the IO block
                val oldDownloadableState = AtomicReference<String?>()
                val pair = withContext(Dispatchers.IO) {
                    oldDownloadableState.set(test?.download?.status)
                    downloadable to interactor.getContentDownloadStatus(contentId)
                }

                if (pair.second == "in_queue" && oldDownloadableState.get() != "in_queue") {
                    view.showAddedToDownloadsQueueToast()
                }

                setDownloadStatus()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun setDownloadStatus() {
        // Writes the fresh status into the cached test first, so onDownloadContentClick later acts
        // on the latest value. With no test or download, the value read back is null and the else
        // branch applies.
        test?.download?.status = interactor.getContentDownloadStatus(arguments.id)
        when (test?.download?.status) {
            "none" -> view.setDownloadContentDownloadState()
            "downloading" -> {
                view.setDownloadContentInProgressState()
                // Both "downloading" and "paused" restore progress from the interactor together
                // with the content size, so the bar survives a reload.
                val actualProgress = interactor.getActualProgress(arguments.id)
                view.setDownloadContentProgress(actualProgress, interactor.getContentSize(arguments.id))
            }
            "in_queue" -> view.setDownloadContentInQueueState()
            "download" -> view.setDownloadContentDownloadedState()
            "error_network" -> view.setDownloadContentErrorNetworkState()
            "paused" -> {
                val actualProgress = interactor.getActualProgress(arguments.id)
                view.setDownloadContentProgress(actualProgress, interactor.getContentSize(arguments.id))
                view.setDownloadContentPausedState()
            }
            "need_update" -> view.setDownloadContentNeedUpdateState()
            "error_no_space" -> view.setDownloadContentErrorNoSpaceState()
            else -> view.setDownloadContentDownloadState()
        }
    }

    /**
     * Offline use, or any throwable, shows a connection error. Otherwise the download starts only
     * after the user confirms the network warning dialog.
     */
    private fun onDownload() {
        try {
            if (interactor.isOnline().not()) {
                view.showConnectionError()
                return
            }

            test?.download?.downloadable?.let { downloadable ->
                view.showNetworkWarningDialog { download(downloadable) }
            }
        } catch (throwable: Throwable) {
            view.showConnectionError()
            throwable.printStackTrace()
        }
    }

    private fun onRemoveFromQueueDownload() {
        // These handlers only open dialogs. The actual work happens when a dialog button reaches
        // onComponentClick.
        test?.name?.let { name -> view.showDownloadableInQueueDialog(name) }
    }

    private fun onResumeDownload() {
        test?.let { test -> test.download?.downloadable?.let { view.showOnPauseClickDialog(test.name, it) } }
    }

    private fun onPauseDownload() {
        test?.name?.let { name -> view.showMaterialInDownloadingDialog(name) }
    }

    private fun onUpdateClick() {
        view.showOnUpdateClickDialog()
    }

    private fun onRemoveDownload() {
        test?.let { test -> test.download?.downloadable?.let { downloadable -> view.showOnDownloadedClickDialog(test.name, downloadable) } }
    }

    private fun onErrorDownload() {
        view.showProblemsWithDownloadDialog()
    }

    private fun onGoToDownloadsClick() {
        // The launcher is resolved from the assembly on every click.
        val profileModuleLauncher = BaseApp.getApplication().assembly.getInstance(ProfileModuleLauncher::class.java)
        profileModuleLauncher.startDownloadsScreen()
    }

    override fun onStart(downloadable: Downloadable) {
        // Start, complete and error callbacks are ignored unless they concern this content id and
        // attestation content.
        if (downloadable.id == contentId && downloadable is AttestationDownloadable) {
            setDownloadStatus()
        }
    }

    override fun onComplete(downloadable: Downloadable) {
        if (downloadable.id == contentId && downloadable is AttestationDownloadable) {
            setDownloadStatus()
        }
    }

    override fun onQueued(downloadable: Downloadable?) {}

    override fun onStop(downloadable: Downloadable?) {
        // Stop and remove refresh the status for any downloadable, including null.
        setDownloadStatus()
    }

    override fun onProgress(downloadable: Downloadable, progress: Int) {
        if (downloadable.id == contentId && downloadable is AttestationDownloadable) {
            // A progress value in the range 0..100 overrides the stored progress after the status
            // refresh. For example, 150 refreshes the status only.
            if (progress <= 100 && progress >= 0) {
                setDownloadStatus()
                view.setDownloadContentProgress(progress, interactor.getContentSize(arguments.id))
            } else {
                setDownloadStatus()
            }
        }
    }

    override fun onRemove(downloadable: Downloadable?) {
        setDownloadStatus()
    }

    override fun onError(downloadable: Downloadable, throwable: Throwable?) {
        if (downloadable.id == contentId && downloadable is AttestationDownloadable) {
            setDownloadStatus()
        }
    }
}
