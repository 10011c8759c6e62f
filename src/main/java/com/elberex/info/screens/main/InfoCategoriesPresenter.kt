/*
 * Runs the screen that lists info categories, keeps their download state current and turns taps on
 * rows or dialog buttons into downloads, dialogs or navigation. onRefresh loads the list from the
 * interactor into categories, which later download callbacks search to find the row to update.
 * Download events arrive through the listener methods while the screen is shown and update the row
 * in place or redraw the list. Item taps record currentComponent and open a dialog, and a later
 * tap on one of that dialog's buttons acts on the recorded item. showed must run before callbacks
 * can launch work, and hided cancels that work.
 */
package com.elberex.info.screens.main

import android.content.Intent
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.downloadable.Downloadable
import com.elberex.info.InfoAndroidRouter
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.services.DownloadProgressListener
import com.elberex.info.services.InfoAnalitycService
import com.elberex.screens.android.screen.list.ListPresenter
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InfoCategoriesPresenter :
    ListPresenter<InfoAndroidRouter, InfoCategoriesAndroidView, InfoCategoriesInteractor, MaterialsArguments>(),
    DownloadProgressListener, CoroutineScope, OnComponentClickListener {

    companion object {
        /**
         * When a click carries this argument, onComponentClick skips the status and dialog
         * handling and goes straight to onCategoryClick.
         */
        const val ARGUMENT_ITEM_CLICK = "argument_item_click"
    }

    /**
     * The item whose dialog is open: the item handlers set it before showing a dialog, and
     * dialogsBtnActions reads it to know which download a button acts on.
     */
    private var currentComponent: ComponentData? = null
    private val analyticService =
        BaseApp.application.assembly
            .getInstance(InfoAnalitycService::class.java)

    /**
     * Holds the last loaded list; getComponentForDownloadable searches it, so download events that
     * arrive before the first load find no row and are ignored.
     */
    val categories = mutableListOf<ComponentData>()
    private var contentShowed = false

    /**
     * A var so that showed can swap in a fresh Job after hided cancelled the old one, since a
     * cancelled Job cannot start new coroutines.
     */
    private var job = Job()

    // Coroutines share one Job that is cancelled while the screen is hidden
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onStart(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
    }

    override fun onComplete(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
        // A finished download can change more than one row, so the whole list is redrawn after the
        // state update.
        view.refreshAll()
    }

    override fun onStop(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
    }

    override fun onQueued(downloadable: Downloadable) {
    }

    override fun onProgress(downloadable: Downloadable, progress: Int) {
        // Mutates the shared component in place, so the list row and the interactor both see the
        // new status and count, then redraws only that row.
        val component = getComponentForDownloadable(downloadable) ?: return
        (component.data.get(DownloadStatusStringComponent::class.java) as? DownloadStatusStringComponent)?.status =
            "downloading"
        (component.data.get(ProgressComponent::class.java) as? ProgressComponent)?.count = progress.toFloat()
        interactor.updateDownloadProgress(component)
        updateDownloadableView(component)
    }

    override fun onRemove(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
    }

    override fun onError(downloadable: Downloadable, throwable: Throwable) {
        updateDownloadableState(downloadable)
    }

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendInfoModuleOpenEvent()
        // The screen-load timers are keyed by the screen class name and are stopped in onRefresh's
        // success and completion callbacks.
        analyticService.startLoadContentScreenEvent(screen::class.java.name)
        analyticService.startFirstLoadScreenEvent(screen::class.java.name)
    }

    override fun showed() {
        // Replacing the Job first matters: coroutineContext reads job on each access, so later
        // launches use the new one.
        if (job.isCancelled) {
            job = Job()
        }
        // Registering the listener after starting the refresh means progress events are delivered
        // once this presenter is listening again.
        onRefresh()
        interactor.registerProgressListener(this)
    }

    override fun onRefresh() {
        analyticService.startCategoriesLoadEvent()
        interactor.getCategories(
            MainThreadEmitBuilder<List<ComponentData>>()
                .onStart {
                    // The loader is shown only while nothing is loaded, so later refreshes update
                    // the visible list without a spinner.
                    if (categories.isEmpty()) {
                        view.showLoading()
                    }
                }
                .onSuccess { data, source ->
                    categories.clear()
                    categories.addAll(data)
                    view.setCategories(data)
                    view.hideLoading()
                    if (!contentShowed) {
                        contentShowed = true
                        analyticService.stopFirstLoadScreenEvent(screen::class.java.name, source)
                        analyticService.startSecondLoadScreenEvent(screen::class.java.name)
                    }
                    // If the screen was opened with a category id, that category is opened once:
                    // arguments is cleared before the call so a later refresh does not open it
                    // again.
                    arguments?.let { args ->
                        categories.firstOrNull {
                            (it.data.get(IdComponent::class.java) as? IdComponent)?.id == args.categoryId
                        }?.let { category ->
                            arguments = null
                            onCategoryClick(category)
                        }
                    }
                    analyticService.checkpointCategoriesLoadEvent(source.name)
                }
                .onError(InfoCategoriesPresenterOnRefreshClosure3())
                .onCompleted {
                    view.hideLoading()
                    analyticService.endCategoriesLoadEvent()
                    // contentShowed stays set, so later refreshes do not measure the first load again.
                    analyticService.stopSecondLoadScreenEvent(screen::class.java.name)
                    analyticService.stopLoadContentScreenEvent(screen::class.java.name)
                }
                .build()
        )
    }


    override fun hided() {
        // Stops progress callbacks and cancels any pending state updates while the screen is not
        // visible.
        interactor.unregisterProgressListener(this)
        job.cancel()
    }

    fun onSearchClick() {
        router.navigate(InfoAndroidRouter.toSearchScreen())
    }

    private fun updateDownloadableState(downloadable: Downloadable) {
        try {
            // Each launch here runs under the presenter's Job, which is cancelled when the screen
            // is hidden.
            launch(coroutineContext) {
                // Handed to the IO step so the status it stores there can be compared with the
                // status read afterwards.
                val oldStatus = AtomicReference<String?>()
                val component = withContext(
                    Dispatchers.IO,
                    InfoCategoriesPresenterUpdateDownloadableStateComponentClosure1x1(
                        this@InfoCategoriesPresenter,
                        downloadable,
                        oldStatus
                    )
                ) ?: return@launch
                val status =
                    (component.data.get(DownloadStatusStringComponent::class.java) as? DownloadStatusStringComponent)?.status
                // Example: a row that was "none" and is now "in_queue" shows the queue toast; a
                // row that stays "in_queue" does not.
                if (status == "in_queue" && oldStatus.get() != "in_queue") {
                    view.showAddedToDownloadsQueueToast()
                }
                when {
                    // Unchanged or unknown previous status redraws one row; a change into or out
                    // of "download" (for example "downloading" to "download") redraws the whole
                    // list; any other change, such as "in_queue" to "downloading", redraws one
                    // row.
                    oldStatus.get() == null || oldStatus.get() == status -> updateDownloadableView(component)
                    oldStatus.get() == "download" || status == "download" ->
                        view.refreshAll()
                    else ->
                        updateDownloadableView(component)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Hands a component to the interactor so both its download state and its progress are stored.
     */
    internal fun updateDownloadableState(component: ComponentData) {
        interactor.updateDownloadableState(component)
        interactor.updateDownloadProgress(component)
    }


    private fun updateDownloadableView(component: ComponentData) {
        (component.data.get(AdapterPositionComponent::class.java) as? AdapterPositionComponent)?.let {
            // Rows carry their adapter position, so a row without AdapterPositionComponent is not
            // redrawn.
            view.refreshItem(it.position)
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // dialogsBtnActions runs only when the argument is not ARGUMENT_ITEM_CLICK; when it
        // handles a button it returns true, so control goes to the else branch, which clears
        // currentComponent and passes the button to onCategoryClick, which returns early for an
        // item without IdComponent.
        if (argument != ARGUMENT_ITEM_CLICK && !dialogsBtnActions(item)) {
            val status =
                (item.data.get(DownloadStatusStringComponent::class.java) as? DownloadStatusStringComponent)?.let { statusComponent ->
                    statusComponent.status
                } ?: return
            // Example: a row with status "paused" goes to onResumeDownload, which opens the pause
            // dialog; an unlisted status does nothing.
            when (status) {
                "none" -> onDownloadClick(item)
                "downloading" -> onPauseDownload(item)
                "paused" -> onResumeDownload(item)
                "error_network" -> onErrorDownload(item)
                "download" -> onRemoveDownload(item)
                "in_queue" -> onRemoveFromQueueDownload(item)
                "need_update" -> onUpdateClick(item)
                "error_no_space" -> onErrorNoSpace(item)
            }
        } else {
            currentComponent = null
            onCategoryClick(item)
        }
    }

    private fun onResumeDownload(component: ComponentData) {
        currentComponent = component
        val categoryName =
            (component.data.get(TitleComponent::class.java) as? TitleComponent)?.title ?: return
        val downloadable =
            (component.data.get(DownloadableComponent::class.java) as? DownloadableComponent)?.downloadable
                ?: return
        view.showOnPauseClickDialog(categoryName, downloadable)
    }

    private fun onErrorDownload(component: ComponentData) {
        currentComponent = component
        (component.data.get(DownloadableComponent::class.java) as? DownloadableComponent)?.let {
            // The return inside let leaves the whole method, so no dialog is shown without a
            // downloadable.
            it.downloadable ?: return
            view.showProblemsWithDownloadDialog()
        }
    }

    private fun onErrorNoSpace(component: ComponentData) {
        view.showNoFreeSpaceDialog()
    }

    private fun onDownloadClick(component: ComponentData) {
        try {
            // Offline taps show an error before currentComponent is recorded; the download itself
            // starts only from the network warning dialog's callback.
            if (!interactor.isOnline()) {
                view.showConnectionError()
                return
            }
            currentComponent = component
            val downloadable = (component.data.get(DownloadableComponent::class.java) as? DownloadableComponent)?.downloadable ?: return
            view.showNetworkWarningDialog { download(downloadable) }
        } catch (e: Throwable) {
            // Any exception while checking or reading the component is reported as a connection
            // error.
            view.showConnectionError()
            e.printStackTrace()
        }
    }

    private fun onRemoveDownload(component: ComponentData) {
        currentComponent = component
        val categoryName =
            (component.data.get(TitleComponent::class.java) as? TitleComponent)?.title ?: return
        val downloadable =
            (component.data.get(DownloadableComponent::class.java) as? DownloadableComponent)?.downloadable
                ?: return
        view.showOnDownloadedClickDialog(categoryName, downloadable)
    }

    private fun onUpdateClick(component: ComponentData) {
        currentComponent = component
        (component.data.get(DownloadableComponent::class.java) as? DownloadableComponent)?.let {
            it.downloadable ?: return
            view.showOnUpdateClickDialog()
        }
    }

    private fun onPauseDownload(component: ComponentData) {
        currentComponent = component
        val categoryName =
            (component.data.get(TitleComponent::class.java) as? TitleComponent)?.title ?: return
        (component.data.get(DownloadableComponent::class.java) as? DownloadableComponent)?.let {
            it.downloadable ?: return
            view.showMaterialInDownloadingDialog(categoryName)
        }
    }

    private fun onRemoveFromQueueDownload(component: ComponentData) {
        currentComponent = component
        val categoryName =
            (component.data.get(TitleComponent::class.java) as? TitleComponent)?.title ?: return
        (component.data.get(DownloadableComponent::class.java) as? DownloadableComponent)?.let {
            it.downloadable ?: return
            view.showDownloadableInQueueDialog(categoryName)
        }
    }

    private fun getComponentForDownloadable(downloadable: Downloadable): ComponentData? {
        // Matches by Downloadable equality and takes the first match; null when no loaded row
        // holds this downloadable.
        return categories.filter {
            (it.data.get(DownloadableComponent::class.java) as? DownloadableComponent)?.downloadable == downloadable
        }.firstOrNull()
    }

    private fun download(downloadable: Downloadable){
        // If the downloadable is already the current one, download is called again without the
        // analytics event or toast; otherwise the toast appears only when the queue is not empty
        // after adding it.
        if (interactor.hasFreeSpace(downloadable.size)){
            if (interactor.getCurrentDownloadable() == downloadable){
                interactor.download(downloadable)
            } else {
                analyticService.sendCatalogDownloadEvent()
                interactor.download(downloadable)
                if (!interactor.isEmptyQueue()) {
                    view.showAddedToDownloadsToast()
                }
            }
            // Refreshes the row's status at once instead of waiting for the first listener event.
            updateDownloadableState(downloadable)
        } else {
            view.showNoFreeSpaceError()
        }
    }

    private fun onCategoryClick(component: ComponentData) {
        val catalogId = (component.data.get(IdComponent::class.java) as? IdComponent)?.id ?: return
        (component.data.get(ApiFileComponent::class.java) as? ApiFileComponent) ?: run {
            router.startMaterialsListScreen(catalogId)
            return
        }

        val downloadable =
            (component.data.get(DownloadableComponent::class.java) as? DownloadableComponent)?.downloadable ?: return
        val status =
            (component.data.get(DownloadStatusStringComponent::class.java) as? DownloadStatusStringComponent)?.status
                ?: "none"
        when {
            // Only "download" and "none" can be opened; for example "paused" or "in_queue" shows
            // the in-progress message.
            !listOf("download", "none").contains(status) ->
                view.showDownloadInProgressMessage()
            !interactor.hasFreeSpace(downloadable.size) ->
                view.showNoFreeSpaceError()
            else -> {
                analyticService.sendInteractiveCatalogOpenEvent()
                val catalogName =
                    (component.data.get(TitleComponent::class.java) as? TitleComponent)?.title
                analyticService.sendHtmlStartLearnEvent(catalogId, catalogName)
                try {
                    // A downloaded catalog opens offline; a not yet downloaded one needs a
                    // connection.
                    if (status != "download" && !interactor.isOnline()) {
                        view.showConnectionError()
                        return
                    }
                    router.startInteractiveCatalogScreen(catalogId)
                } catch (e: Throwable) {
                    // Any failure while opening the interactive catalog is shown as a prompt to
                    // download it.
                    view.showNeedDownloadDialog()
                    e.printStackTrace()
                }
            }
        }
    }

    private fun dialogsBtnActions(component: ComponentData): Boolean {
        // Returns false when no dialog item is recorded, the recorded item has no downloadable, or
        // the clicked item has no known type, so onComponentClick treats the click as a normal
        // item tap.
        val currentComponent = currentComponent ?: return false
        val downloadable = (currentComponent.data.get(DownloadableComponent::class.java) as? DownloadableComponent)?.downloadable
            ?: return false
        // Example: after onRemoveDownload recorded a downloaded item, a button of type "delete"
        // removes that item's download using its id and the "info" type.
        when ((component.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type ?: return false) {
            "pause" ->
                getIdAndType(currentComponent) { catalogId, type ->
                    interactor.pauseDownloading(catalogId, type)
                }
            "continue" -> onDownloadClick(currentComponent)
            "try_again" -> checkSizeAndDownload(downloadable)
            "to_downloads" -> onGoToDownloadsClick()
            "download_first" ->
                checkSizeAndDownload(downloadable) {
                    interactor.downloadImmediately(downloadable)
                }
            "support" -> router.startSupportScreen()
            "delete" -> {
                getIdAndType(currentComponent) { catalogId, type ->
                    interactor.removeDownloading(catalogId, type, downloadable)
                    view.showDownloadDeletedToast()
                }
                analyticService.sendCatalogDeleteEvent()
            }
            "to_storage" -> onGoToStorageCLick()
            "update" ->
                onDownloadClick(currentComponent)
            else -> return false
        }
        return true
    }

    private fun getIdAndType(component: ComponentData, callback: (Int, String) -> Unit) {
        val catalogId =
            (component.data.get(IdComponent::class.java) as? IdComponent)?.id ?: return
        // The type passed to the interactor is always "info"; nothing is called when the component
        // has no IdComponent.
        callback(catalogId, "info")
    }

    private fun checkSizeAndDownload(
        downloadable: Downloadable,
        callback: () -> Unit = InfoCategoriesPresenterCheckSizeAndDownloadClosure(this, downloadable)
    ) {
        if (interactor.hasFreeSpace(downloadable.size)) {
            if (interactor.getCurrentDownloadable() == downloadable) {
                callback()
            } else {
                analyticService.sendCatalogDownloadEvent()
                callback()
                if (!interactor.isEmptyQueue()) {
                    view.showAddedToDownloadsToast()
                }
            }
            updateDownloadableState(downloadable)
        } else {
            // Unlike download, a lack of space here shows the dialog rather than the error
            // message.
            view.showNoFreeSpaceDialog()
        }
    }

    private fun onGoToStorageCLick() {
        val intent = Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
        // Opens the system internal storage settings from the view's activity with request code 0
        // and no options.
        ActivityCompat.startActivityForResult(view.activity, intent, 0, null)
    }

    private fun onGoToDownloadsClick() {
        BaseApp.application.assembly
            .getInstance(ProfileModuleLauncher::class.java)
            .startDownloadsScreen()
    }

}
