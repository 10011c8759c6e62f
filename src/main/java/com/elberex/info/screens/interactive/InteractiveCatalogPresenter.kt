/*
 * Presents an interactive catalog entry whose HTML file is fetched and shown in a view. loadData
 * reads the entry from the interactor. onDataLoaded then sets the favorite state and title, and
 * picks the desktop or mobile file by the tablet flag. It checks storage and connectivity, then
 * runs the RxJava load task and passes its result to the view. receiveData reloads the entry and
 * repeats that path when the reload completes. isLoadedAtStart is captured once and later decides
 * in destroy whether the file is deleted.
 */
package com.elberex.info.screens.interactive

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.getModuleConfiguration
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.info.InfoAndroidRouter
import com.elberex.info.data.local.InfoCategory
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class InteractiveCatalogPresenter @Inject constructor(
        @param:IsTablet private val isTablet: Boolean
) : BaseDetailsPresenter<InfoAndroidRouter,
        InteractiveCatalogAndroidView,
        InteractiveCatalogInteractor,
        InteractiveCatalogArguments>(), CoroutineScope {

    private var downloadDisposable: Disposable? = null
    private var catalog: InfoCategory? = null
    private var isLoadedAtStart = false
    /**
     * Guards isLoadedAtStart so only the first onDataLoaded sets it; a later pass after a download
     * would otherwise find the file present.
     */
    private var isStartStateKnown = false
    private val screenJob = Job()
    private var htmlApiFile: ApiFile? = null

    /**
     * Target scheduler for load results, so view calls in the subscriber run there.
     */
    private val mainThreadScheduler: Scheduler =
            BaseApp.getApplication().assembly.getInstance(Scheduler::class.java)

    /**
     * Records a view of this entry once the view reports the HTML as loaded.
     */
    fun onHtmlLoaded() {
        sendView()
    }

    override fun destroy() {
        view.fadeOutProgress()
        screenJob.cancel()
        downloadDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // The file was not stored before this screen opened, so it is removed again
        if (!isLoadedAtStart) {
            // This launch passes Dispatchers.IO only, so it gets the getter's fresh Job rather
            // than screenJob and is not stopped by the cancel above.
            launch(Dispatchers.IO) { htmlApiFile?.let { interactor.deleteFile(it.url) } }
        }
    }

    override fun loadData(): Boolean {
        catalog = interactor.getInteractive(arguments.id)
        // True only when an entry exists and it carries html; otherwise onDataLoaded is skipped by
        // receiveData.
        return catalog?.html != null
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        val isFavorite = catalog?.isFavorite ?: false
        if (isFavorite) {
            view.setIsFavoriteActive()
        } else {
            view.setIsFavoriteInactive()
        }
        htmlApiFile = if (isTablet) catalog?.html?.desktop else catalog?.html?.mobile
        view.setTitle(catalog?.title ?: "")

        val file = htmlApiFile
        if (!isStartStateKnown) {
            isLoadedAtStart = file != null
                    && interactor.isDownloaded(file.url, file.size)
            isStartStateKnown = true
        }

        // Only a file not already stored needs free space for its size; when space is short the
        // screen closes without loading.
        if (!isLoadedAtStart
                && htmlApiFile != null
                && !interactor.hasFreeSpace(htmlApiFile?.size ?: 0)) {
            view.showNoFreeSpaceToast()
            router.back()
            return
        }

        // Offline with no stored copy, nothing can be shown, so the user is prompted and the
        // screen closes.
        if (!interactor.isOnline() && !isLoadedAtStart) {
            view.showNeedDownloadDialog()
            back()
        } else {
            // Drops any earlier subscription so a repeated onDataLoaded does not run two loads at
            // once.
            downloadDisposable?.dispose()
            downloadDisposable = interactor.fileLoadTask(
                    htmlApiFile?.url,
                    htmlApiFile?.size ?: 0
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(mainThreadScheduler)
                    .doOnSubscribe { view.fadeInProgress() }
                    .doFinally { view.fadeOutProgress() }
                    .subscribe({ s, throwable ->
                        if (throwable != null) {
                            view.showUnzipErrorToast()
                        } else {
                            view.setHtmlFile(s)
                        }
                    })
        }
    }

    /**
     * The getter builds a new Job on every access; the launches that must end with the screen
     * pass screenJob, which destroy() cancels.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun receiveData() {
        // screenJob as parent lets destroy cancel a reload still in progress.
        launch(screenJob) {
            interactor.reloadInteractive(
                    arguments.id,
                    MainThreadEmitBuilder<InfoCategory>()
                            .onCompleted {
                                // The entry is read again after the reload, and the view updates
                                // only if it has html; reload errors are ignored.
                                if (loadData()) {
                                    onDataLoaded()
                                }
                            }
                            .onError { }
                            .build()
            )
        }
    }

    private fun sendView() {
        launch(screenJob) {
            val id = arguments.id
            withContext(Dispatchers.IO) {
                interactor.updateViews(
                        getModuleConfiguration().id,
                        id
                )
            }
        }
    }

    fun onFavoriteClick() {
        // A click before any entry is loaded does nothing.
        val interactive = catalog ?: return
        // The in-memory entry and the view change first; the new value is then saved on the IO
        // dispatcher outside screenJob.
        interactive.isFavorite = !interactive.isFavorite
        if (interactive.isFavorite) {
            view.setIsFavoriteActive()
            view.showFavoriteAddedMessage()
        } else {
            view.setIsFavoriteInactive()
            view.showFavoriteRemovedMessage()
        }

        launch(Dispatchers.IO) {
            interactor.updateIsFavorite(interactive.id, interactive.isFavorite)
        }
    }
}
