/*
 * Backs an interview details screen: it loads the interview for the argument id, fills the view,
 * and runs a download state machine for the interview's content that is keyed by string statuses.
 * loadData caches the interview, and onDataLoaded fills the view and calls setDownloadStatus,
 * which copies the interactor's current status into the cached interview. A download-button click
 * is routed by that cached status to a dialog. Dialog buttons come back through onComponentClick
 * into dialogsBtnActions, which starts, pauses or removes downloads through the interactor.
 * Progress callbacks arrive only between showed and hided and refresh the state. Coroutines run on
 * Main under one job that destroy cancels, with IO work for favorites and the isNew sync.
 */
package com.elberex.attestation.screens.interviews.details

import android.content.Intent
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.getModuleConfiguration
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves as its own coroutine scope, as the download progress listener it registers with the
 * interactor, and as the click listener for dialog components.
 */
class InterviewDetailsPresenter  @Inject constructor(
    private val synchronizationService: AttestationSynchronizationService,
    private val analyticService: AttestationAnalyticService,
    private val videoConferenceProvider: VideoConferenceProvider
) : BaseDetailsPresenter<AttestationAndroidRouter, InterviewDetailsAndroidView, InterviewDetailsInteractor, InterviewDetailsArguments>(),
    CoroutineScope, ProgressListener, OnComponentClickListener {

    /**
     * Parent of every coroutine launched here, including the IO launch in onDataLoaded, because
     * launch merges its argument with this scope's context.
     */
    private val job: Job = Job()

    /**
     * Each use of coroutineContext combines Main with the shared job, which is cancelled when the
     * presenter is destroyed.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    /**
     * Stays null until loadData finds an interview; the handlers reach it only through safe calls,
     * so they do nothing while it is null. setDownloadStatus keeps its download status in step
     * with the interactor.
     */
    private var interview: Interview? = null

    /**
     * Total content size passed with every progress update. It is set only when the download
     * button is shown and otherwise stays 0.
     */
    private var fullSize: Long = 0

    /**
     * Identifies this screen's content, so progress callbacks for other downloadables can be
     * ignored.
     */
    private val contentId: Int
        get() = arguments.id

    override fun viewCreated() {}

    /**
     * Reads the cached status without asking the interactor again. A null or unlisted status does
     * nothing here, while setDownloadStatus shows the plain download state for it. For example,
     * "paused" opens the resume dialog with the name and the downloadable.
     */
    fun onDownloadContentClick(){
        when(interview?.download?.status){
            "downloading" -> onPauseDownload()
            "error_network" -> onErrorDownload()
            "paused" -> onResumeDownload()
            "need_update" -> onUpdateClick()
            "in_queue" -> onRemoveFromQueueDownload()
            "none" -> onDownload()
            "download" -> onRemoveDownload()
            "error_no_space" -> onErrorNoSpace()
        }
    }

    /**
     * The status is written into the interview only when the interview and its download both
     * exist. When the download is missing, the status read below is null and the else branch shows
     * the download state. In the "downloading" and "paused" states the view also gets the
     * interactor's actual progress against fullSize.
     */
    private fun setDownloadStatus() {
        interview?.download?.status = interactor.getContentDownloadStatus(arguments.id)
        when(interview?.download?.status){
            "downloading" -> {
                view.setDownloadContentInProgressState()
                view.setDownloadContentProgress(interactor.getActualProgress(arguments.id), fullSize)
            }
            "error_network" -> view.setDownloadContentErrorNetworkState()
            "paused" -> {
                view.setDownloadContentProgress(interactor.getActualProgress(arguments.id), fullSize)
                view.setDownloadContentPausedState()
            }
            "need_update" -> view.setDownloadContentNeedUpdateState()
            "in_queue" -> view.setDownloadContentInQueueState()
            "none" -> view.setDownloadContentDownloadState()
            "download" -> view.setDownloadContentDownloadedState()
            "error_no_space" -> view.setDownloadContentErrorNoSpaceState()
            else -> {
                view.setDownloadContentDownloadState()
            }
        }
    }

    /**
     * The download happens only from the network warning dialog's callback, after the user
     * confirms. Any throwable from the interactor calls is shown as a connection error.
     */
    private fun onDownload(){
        try {
            if(!interactor.isOnline){
                view.showConnectionError()
                return
            }
            interview?.download?.downloadable?.let {
                view.showNetworkWarningDialog {
                    download(it)
                }
            }
        }catch (exception: Throwable) {
            view.showConnectionError()
            exception.printStackTrace()
        }
    }

    /**
     * Checks free space for the full size first. Re-requesting the interactor's current
     * downloadable skips the analytics event and the toast. Otherwise the toast appears only if
     * the queue is not empty after enqueueing. Lack of space shows an error rather than the dialog
     * that checkSizeAndDownload uses.
     */
    private fun download(downloadable: Downloadable) {
        if (interactor.hasFreeSpace(downloadable.size)) {
            if (interactor.currentDownloadable == downloadable) {
                interview?.let {
                    interactor.download(it.id)
                }
            } else {
                analyticService.sendInterviewDownloadContentClickEvent()
                interview?.let {
                    interactor.download(it.id)
                }
                if (!interactor.isEmptyQueue()) {
                    view.showAddedToDownloadsToast()
                }
            }
            updateDownloadableState(downloadable)
        } else {
            view.showNoFreeSpaceError()
        }
    }

    /**
     * The previous status is read before setDownloadStatus overwrites it, so it is the status from
     * before this download request. For example, "none" to "in_queue" shows the queue toast, and
     * "in_queue" to "in_queue" does not. The first element of the pair is discarded.
     */
    private fun updateDownloadableState(downloadable: Downloadable) {
        try {
            launch(coroutineContext) {
                var previousStatus: String? = null
                val (_, newStatus) = withContext(Dispatchers.IO) {
                    previousStatus = interview?.download?.status
                    downloadable to interactor.getContentDownloadStatus(contentId)
                }
                // Notify only when the content has just been put into the queue
                if (newStatus == "in_queue" && previousStatus != "in_queue") {
                    view.showAddedToDownloadsQueueToast()
                }
                setDownloadStatus()
            }
        } catch (exception: Throwable) {
            exception.printStackTrace()
        }
    }

    private fun onRemoveFromQueueDownload(){
        interview?.name?.let {
            view.showDownloadableInQueueDialog(it)
        }
    }

    private fun onPauseDownload(){
        interview?.name?.let {
            view.showMaterialInDownloadingDialog(it)
        }
    }

    private fun onUpdateClick(){
        view.showOnUpdateClickDialog()
    }

    private fun onResumeDownload(){
        interview?.let {
            it.download?.downloadable?.let { downloadable ->
                view.showOnPauseClickDialog(it.name, downloadable)
            }
        }
    }

    private fun onRemoveDownload(){
        interview?.let {
            it.download?.downloadable?.let { downloadable ->
                view.showOnDownloadedClickDialog(it.name, downloadable)
            }
        }
    }

    private fun onErrorDownload(){
        view.showProblemsWithDownloadDialog()
    }

    private fun onErrorNoSpace(){
        view.showNoFreeSpaceDialog()
    }

    /**
     * The button type comes from the TypeStringComponent entry of item.data. It returns true when
     * handled, and false when the interview or downloadable is missing or the type is unknown.
     * "update" and "continue" both go through onDownload, so connectivity is checked again and the
     * network warning is shown.
     */
    private fun dialogsBtnActions(item: ComponentData): Boolean{
        interview?.let { interview ->
            interview.download?.downloadable?.let { downloadable ->
                when((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type){
                    "support" -> {
                        router.startSupportScreen()
                    }
                    "update" -> {
                        onDownload()
                    }
                    "continue" -> {
                        onDownload()
                    }
                    "delete" -> {
                        view.showDownloadDeletedToast()
                        interactor.removeDownloading(interview.id)
                        analyticService.sendTestDeleteContentClickEvent()
                    }
                    "pause" -> {
                        interactor.pauseDownloading(interview.id)
                    }
                    "to_downloads" -> {
                        onGoToDownloadsClick()
                    }
                    "to_storage" -> {
                        onGoToStorageCLick()
                    }
                    "download_first" -> {
                        // The callback replaces the default interactor.download, so this content
                        // goes first instead of joining the queue.
                        checkSizeAndDownload(downloadable) {
                            interactor.downloadImmediately(interview.id)
                        }
                    }
                    "try_again" -> {
                        checkSizeAndDownload(downloadable)
                    }
                    else -> {
                        return false
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * Mirrors download, except that the enqueue action comes from the callback and lack of space
     * opens a dialog. "try_again" relies on the default callback.
     */
    private fun checkSizeAndDownload(downloadable: Downloadable, callback: () -> Unit = { interview?.let { interactor.download(it.id) } }) {
        if (interactor.hasFreeSpace(downloadable.size)) {

            if (interactor.currentDownloadable == downloadable) {
                callback()
            } else {
                analyticService.sendInterviewDownloadContentClickEvent()
                callback()
                if (!interactor.isEmptyQueue()) {
                    view.showAddedToDownloadsToast()
                }
            }
            updateDownloadableState(downloadable)
        } else {
            view.showNoFreeSpaceDialog()
        }
    }

    private fun onGoToStorageCLick(){
        // Opens the system internal storage settings with request code 0.
        val intent = Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
        ActivityCompat.startActivityForResult(view.getActivity(), intent, 0, null)
    }

    private fun onGoToDownloadsClick(){
        // Gets the profile launcher from the application assembly instead of through injection.
        BaseApp.getApplication().assembly.getInstance(ProfileModuleLauncher::class.java).startDownloadsScreen()
    }

    /**
     * Pairs with hided, so download callbacks reach this presenter only while the screen is shown.
     */
    override fun showed() {
        super.showed()
        interactor.registerProgressListener(this)
    }

    override fun loadData(): Boolean {
        // Returns false when no interview exists for the id.
        interview = interactor.getInterview(arguments.id)
        return interview != null
    }

    override fun receiveData() {
        // Syncs first; on failure it reports through onReceiveFailed and a no-network toast.
        synchronizationService.syncAndWaitOnMainThread(object : UpdateListener {

            override fun onEndUpdate() {
                onReceiveSuccess()
            }

            override fun onError(e: Exception) {
                onReceiveFailed()
                view.showNoNetworkToast()
            }
        })
    }

    override fun onDataLoaded() {
        super.onDataLoaded()

        val entityId = arguments.id
        val interviewStatistic = interactor.getInterviewStatistic(entityId)

        interview?.let { interview ->
            view.setLevelName(interview.level?.name)
            view.setName(interview.name)
            view.setDescription(interview.description)
            view.setQuestionCount(interview.questionCount)

            if (interview.questionCount == 0)
                view.hideStartButton()

            if (interviewStatistic.completed)
                view.showAsCompleted()
            else
                view.showAsAvailable()

            // True when the test is completed and the content status is "none". Example: completed
            // with status "none" hides the button, while completed with status "download" keeps
            // it.
            val isTestCompletedAndContentLoadedOnce =
                interviewStatistic.completed && interactor.getContentDownloadStatus(arguments.id) == "none"

            if (interactor.hasTestContent(entityId) && !isTestCompletedAndContentLoadedOnce) {
                view.showDownloadContentButton()
                fullSize = interactor.getContentSize(entityId)
                setDownloadStatus()
            } else {
                view.hideDownloadContentButton()
            }

            if(interview.isNew) {
                // Cleared locally first so the view state is right at once, then synced on IO.
                interview.isNew = false

                launch(Dispatchers.IO){
                    interactor.syncIsNewChange(getModuleConfiguration().id, interview)
                }
            }

            if (interview.isFavorite) {
                view.setIsFavoriteActive()
            } else {
                view.setIsFavoriteInactive()
            }
        }
    }

    override fun hided() {
        interactor.unregisterProgressListener(this)
    }

    override fun destroy() {
        super.destroy()
        job.cancel()
    }

    fun onStartInterviewClick() {
        // A running video conference blocks the start before any analytics event is sent.
        if(videoConferenceProvider.getVideoConference().isConferenceRunning) {
            view.showVideoConferenceRunningWarning()
            return
        }

        interview?.run {
            // Both events are sent even when the offline alert is shown instead of starting.
            analyticService.sendInterviewOpenClickEvent()
            val entityId = arguments.id
            analyticService.sendSurveyStartEvent(entityId, name)
            if (!interactor.isOnline) {
                // Offline, content that exists but does not have the "download" status (the state
                // shown as downloaded) shows an alert; without content, the interview starts
                // offline.
                if (interactor.hasTestContent(entityId)
                        && interactor.getContentDownloadStatus(entityId) != "download"
                ) {
                    view.showAlertHasContent()
                } else {
                    router.startInterviewProcessScreen(entityId)
                }
            } else {
                router.startInterviewProcessScreen(entityId)
            }
        }
    }

    fun onFavoriteClick() {
        interview?.run {
            // The flag is toggled and shown at once, then saved on IO; analytics fire only when
            // adding.
            isFavorite= !isFavorite
            if (isFavorite) {
                view.showFavoriteAddedMessage()
                view.setIsFavoriteActive()
                analyticService.sendSurveyAddToFavoriteEvent()
            } else {
                view.showFavoriteRemovedMessage()
                view.setIsFavoriteInactive()
            }

            launch(coroutineContext) {
                withContext(Dispatchers.IO) {
                    interactor.setFavorite(this@run.id, this@run.isFavorite)
                }
            }
        }
    }

    override fun onStart(downloadable: Downloadable) {
        // Reacts only to this screen's content of the attestation type.
        if (downloadable.id == contentId && downloadable is AttestationDownloadable) {
            setDownloadStatus()
        }
    }

    override fun onComplete(downloadable: Downloadable) {
        if (downloadable.id == contentId && downloadable is AttestationDownloadable) {
            setDownloadStatus()
        }
    }

    /**
     * Does nothing; queuing is reflected through updateDownloadableState and the other callbacks.
     */
    override fun onQueued(downloadable: Downloadable) {
    }

    override fun onStop(downloadable: Downloadable) {
        // Unlike start, complete and error, this refreshes for any downloadable.
        setDownloadStatus()
    }

    override fun onProgress(downloadable: Downloadable, progress: Int) {
        if (downloadable.id == contentId && downloadable is AttestationDownloadable) {
            // setDownloadStatus first shows the interactor's progress, and then the callback value
            // replaces it. Example: 42 refreshes the state, then shows 42 against fullSize, while
            // -1 only refreshes.
            if (progress in 0..100) {
                setDownloadStatus()
                view.setDownloadContentProgress(progress, fullSize)
            } else {
                setDownloadStatus()
            }
        }
    }

    override fun onRemove(downloadable: Downloadable) {
        // Refreshes for any downloadable, as onStop does.
        setDownloadStatus()
    }

    override fun onError(downloadable: Downloadable, throwable: Throwable) {
        if (downloadable.id == contentId && downloadable is AttestationDownloadable) {
            setDownloadStatus()
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // The argument and the handled flag are ignored.
        dialogsBtnActions(item)
    }
}
