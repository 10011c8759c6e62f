/*
 * Drives the downloads list in the profile: it loads download components off the main thread,
 * shows storage usage, filters rows by module and type, and reacts to download events and clicks.
 * Download callbacks either redraw one row by its adapter position or start a full onRefresh when
 * a status change calls for a reload. Clicks work in two steps. A row click stores the row in
 * currentComponent and opens a dialog, and the dialog's button click comes back through
 * onComponentClick to handleDialogAction, which acts on the stored row. The listener is registered
 * in showed and removed in hided, and hided also cancels pending coroutines.
 */
package com.elberex.profile.screens.downloads

import android.content.Intent
import androidx.core.app.ActivityCompat
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsDialogComponent
import com.elberex.core.data.IsInteractiveComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.FilterItem
import com.elberex.core.providers.MemoryService
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.Downloadable
import com.elberex.profile.ProfileAnalyticService
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own coroutine scope, so every launch below runs on the main thread as a child of
 * job.
 */
class DownloadsPresenter : ListPresenter<ProfileAndroidRouter, DownloadsAndroidView, DownloadsInteractor, ScreenArguments>(), DownloadProgressListener, OnComponentClickListener, CoroutineScope {
    /**
     * Click arguments checked first in onComponentClick; each one ends the click there, so no
     * dialog or status handling follows.
     */
    companion object {
        const val actionGoToDetails = "action_go_to_details"
        const val actionDeleteItem = "action_delete_item"
        const val ActionDeleteAll = "action_delete_all"
        const val ActionCancelAll = "action_cancel_all"
    }

    /**
     * Row whose dialog is open. The status-dialog methods and onRemoveAll set it,
     * handleDialogAction reads it, and onComponentClick clears it once a dialog action is handled.
     */
    private var currentComponent: ComponentData? = null
    /**
     * Full, unfiltered list from the last refresh; getComponentForDownloadable and onRemoveAll
     * search this list rather than filteredDownloads.
     */
    private var downloads: ArrayList<ComponentData> = ArrayList()

    private val analyticService =
            BaseApp.getApplication().assembly.getInstance(ProfileAnalyticService::class.java)
    private val memoryService =
            BaseApp.getApplication().assembly.getInstance(MemoryService::class.java)

    /**
     * Parallel to filters: entry i tells whether filters[i] is selected. invalidateFilters
     * reassigns both together, so their sizes match.
     */
    private var filterSelection: BooleanArray = BooleanArray(0)
    private var filters: List<FilterItem> = emptyList()

    /**
     * Rows last handed to the view after filtering.
     */
    internal var filteredDownloads: List<ComponentData> = emptyList()
    /**
     * While either flag is false, onRemove ignores removal events.
     */
    internal var cancelAllAvailable = true
    internal var removeAllAvailable = true

    /**
     * All launches share one SupervisorJob; hided() cancels its children, so the scope stays
     * usable when the screen is shown again.
     */
    private val job = SupervisorJob()

    /**
     * Rebuilt on each read, but always from Dispatchers.Main and the same job.
     */
    override val coroutineContext: CoroutineContext
        get() =
            Dispatchers.Main + job

    override fun onStart(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
    }

    /**
     * Besides updating the row, completion reloads the whole list, so the storage figures also
     * reflect the finished file.
     */
    override fun onComplete(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
        onRefresh()
    }

    override fun onStop(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
    }

    /**
     * Progress only patches a row found in the unfiltered downloads list; events for unknown
     * downloadables are dropped.
     */
    override fun onProgress(downloadable: Downloadable, progress: Int) {
        val component = getComponentForDownloadable(downloadable)
        component?.let {
            val downloadStatus =
                    (component.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status
            // A queued item that reports progress has started, so the list is reloaded instead of
            // patched. Otherwise the row's status and progress are changed in place, stored
            // through the interactor and redrawn.
            if (downloadStatus == "in_queue") {
                onRefresh()
            } else {
                (component.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status =
                        "downloading"
                (component.data[ProgressComponent::class.java] as? ProgressComponent)?.count =
                        progress.toFloat()
                interactor.updateDownloadProgress(component)

                updateDownloadableView(component)
            }
        }
    }

    /**
     * Removal events only update state while both bulk flags are true.
     */
    override fun onRemove(downloadable: Downloadable) {
        if (removeAllAvailable && cancelAllAvailable) {
            updateDownloadableState(downloadable)
        }
    }

    /**
     * Queue events need no handling here; the later switch from queue to downloading is caught in
     * onProgress.
     */
    override fun onQueued(downloadable: Downloadable) {}

    override fun onError(downloadable: Downloadable, throwable: Throwable) {
        updateDownloadableState(downloadable)
    }

    /**
     * The list is loaded before the listener is registered, so early progress events can find
     * their rows in downloads.
     */
    override fun showed() {
        super.showed()
        onRefresh()
        interactor.registerDownloadsListener(this)
    }

    /**
     * cancelChildren leaves job active, so coroutines launched after the screen is shown again
     * still run.
     */
    override fun hided() {
        super.hided()
        coroutineContext.cancelChildren()
        interactor.unregisterDownloadsListener(this)
    }

    /**
     * Loads components on the IO dispatcher, then on the main thread replaces downloads, updates
     * the storage text and bar, rebuilds the filters and sends the filtered groups to the view.
     */
    override fun onRefresh() {
        super.onRefresh()
        try {
            launch(coroutineContext) {
                withContext(
                        Dispatchers.IO,
                        DownloadsPresenterOnRefreshDownloadsTempClosure1x1(this@DownloadsPresenter)
                ).let { data ->
                    downloads.clear()
                    downloads.addAll(data)
                    // Space already claimed by queued downloads is subtracted from free space.
                    // Example: 30 GB free with 2 GB queued gives 28 GB shown as free.
                    val (freeSpace, totalSpace) = memoryService.getStorageInfo()
                    val freeSpaceWithoutDownloads = freeSpace - interactor.getDownloadsInQueueSize()
                    val freeAvail =
                            FileSizeUtils.readableFileSizeAdvertised(
                                    freeSpaceWithoutDownloads,
                                    BaseApp.getApplication().assembly.getInstance(
                                            StringProvider::class.java
                                    ).getSizeUnitList()
                            )
                    val totalAvail = FileSizeUtils.readableFileSizeAdvertised(
                            totalSpace,
                            BaseApp.getApplication().assembly.getInstance(
                                    StringProvider::class.java
                            ).getSizeUnitList()
                    )
                    view.updateFreeAndTotalSpace(freeAvail, totalAvail)

                    // The bar shows used space as a percentage. Example: 28 GB effectively free of
                    // 64 GB gives 43.75, truncated to 43, so the bar is set to 57.
                    val totalSpacePercent = freeSpaceWithoutDownloads * 100f / totalSpace
                    view.updateProgressbar(100 - totalSpacePercent.toInt())
                    // Filters must be rebuilt first, because invalidateViewItems indexes the new
                    // filterSelection by the new filters.
                    invalidateFilters(downloads)
                    invalidateViewItems(downloads)
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Replaces filters with the set the interactor builds from the loaded rows and keeps each old
     * selection whose module id and type still appear. Example: old [tests/1 selected], new
     * [info/1, tests/1] gives selection [false, true].
     */
    private fun invalidateFilters(downloads: List<ComponentData>) {
        // Keyed by FilterItem, so two equal items collapse into one entry and the later one's
        // selection wins.
        val currentSelection = filters.mapIndexed { index, item ->
            Pair(item, filterSelection[index])
        }.toMap()
        filters = interactor.getFilters(downloads)
        // Filters that are new, or that no old selection matches, start unselected.
        filterSelection = BooleanArray(filters.size) // false by default

        currentSelection.forEach {
            val index = filters.indexOfFirst { item ->
                item.moduleId == it.key.moduleId && item.type == it.key.type
            }
            if (index != -1) {
                filterSelection[index] = it.value
            }
        }
    }

    /**
     * With no filter selected every row is shown. Otherwise a row is kept only when the first
     * filter matching its type and module is selected.
     */
    private fun invalidateViewItems(downloads: List<ComponentData>) {
        val totalState = filterSelection.any { value -> value }
        val justView = !totalState
        // Rows without a type compare as an empty type and match only a filter whose type is also
        // empty.
        val filteredDownloads = downloads.mapNotNull { data ->
            val type = (data.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                    ?: ""
            // The "info" and "info_material" types count as one group on both sides of the match.
            val moduleId = data.data[ModuleComponent::class.java] as? ModuleComponent
            // a missing or undefined (-1) module id matches any filter module
            val filterIndex = filters.indexOfFirst { filterItem ->
                if (filterItem.type == "info" || filterItem.type == "info_material") {
                    (type == "info" || type == "info_material") && filterItem.moduleId == ((moduleId?.takeIf { component ->
                        component.moduleId != -1
                    })?.moduleId ?: filterItem.moduleId)
                } else {
                    // Other types need an exact type match plus the module rule above.
                    filterItem.type == type && filterItem.moduleId == ((moduleId?.takeIf { component ->
                        component.moduleId != -1
                    })?.moduleId ?: filterItem.moduleId)
                }
            }
            // Only the first matching filter counts. Example: a row of type info in module 3, with
            // filters [info/3 unselected, info_material/3 selected], is hidden because index 0
            // matches first.
            val selected = filterIndex != -1 && filterSelection[filterIndex]

            // Unselected rows survive only in the no-filter case; selected rows always survive.
            val viewItem = if (!selected) {
                if (!justView) {
                    null
                } else {
                    data
                }
            } else {
                data
            }
            viewItem
        }
        if (totalState) {
            view.setFilterActive()
        } else {
            view.setFilterNotActive()
        }
        // The filter control is shown only when the interactor returned at least one filter.
        if (filters.isNotEmpty()) {
            view.showFilters()
            } else {
            view.hideFilters()
        }
        this.filteredDownloads = filteredDownloads

        // Either group may be null, in which case it is left out of the list.
        view.setDownloads(listOfNotNull(
                interactor.getDownloadingGroup(filteredDownloads),
                interactor.createDownloadedGroup(filteredDownloads)
        ))
    }

    /**
     * Matches on equality of the Downloadable held in each row's DownloadableComponent and returns
     * the first hit or null.
     */
    internal fun getComponentForDownloadable(downloadable: Downloadable): ComponentData? {
        return downloads.firstOrNull { item ->
            (item.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable == downloadable
        }
    }

    /**
     * Lets the IO block update the row for this downloadable, then compares its old and new status
     * to decide between a full reload and a single-row redraw.
     */
    private fun updateDownloadableState(downloadable: Downloadable) {
        try {
            launch(coroutineContext) {
                // receives the status the component had before the update
                val previousStatus = AtomicReference<String?>()
                val component = withContext(
                        Dispatchers.IO,
                        DownloadsPresenterUpdateDownloadableStateComponentClosure1x1(
                                this@DownloadsPresenter,
                                downloadable,
                                previousStatus
                        )
                )
                component?.let {
                    val newStatus =
                            (it.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status
                    // Reloads only when the status really changed and the change enters or leaves
                    // "download", or lands on "none". Example: "downloading" to "download"
                    // reloads, while "downloading" to "paused" only redraws the row.
                    if (previousStatus.get() != null && previousStatus.get() != newStatus && (previousStatus.get() == "download" || newStatus == "download" || newStatus == "none")) {
                        onRefresh()
                    } else {
                        updateDownloadableView(it)
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Does nothing when the row has no DownloadableComponent or that component's downloadable is
     * null.
     */
    fun onRemoveItemFromComponentData(componentData: ComponentData) {
        (componentData.data[DownloadableComponent::class.java] as? DownloadableComponent)?.let { component ->
            component.downloadable?.let { item ->
                onRemoveContent(componentData, item)
            }
        }
    }

    /**
     * Handles the action arguments first, then a dialog-button click for the stored row, then a
     * plain row click by download status.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            actionGoToDetails -> {
                when {
                    // dialog items open no details screen
                    item.data[IsDialogComponent::class.java] is IsDialogComponent -> {
                    }

                    else -> {
                        // A row with no id, type or status ends the click without any feedback.
                        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id
                                ?: return
                        val type =
                                (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                                        ?: return
                        val downloadStatus =
                                (item.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status
                                        ?: return
                        when (downloadStatus) {
                            "deleted" -> view.showMaterialUnavailableToast(item)
                            else -> {
                                when (type) {
                                    "interviews" -> {
                                        val moduleId =
                                                (item.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId
                                                        ?: return
                                        router.startSurveyScreen(moduleId, id)
                                    }

                                    "info" -> {
                                        val moduleId =
                                                (item.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId
                                                        ?: return
                                        // The interactive marker only switches the flag passed to
                                        // the info category screen.
                                        if (item.contains(IsInteractiveComponent)) {
                                            router.startInfoCategoryScreen(
                                                    moduleId,
                                                    id = id,
                                                    isInteractive = true
                                            )
                                        } else {
                                            router.startInfoCategoryScreen(
                                                    moduleId,
                                                    id = id,
                                                    isInteractive = false
                                            )
                                        }
                                    }

                                    "tests" -> {
                                        val moduleId =
                                                (item.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId
                                                        ?: return
                                        router.startTestScreen(moduleId, id)
                                    }

                                    "learning_programs" -> {
                                        val moduleId =
                                                (item.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId
                                                        ?: return
                                        val programUrl =
                                                (item.data[LinkComponent::class.java] as? LinkComponent)?.url
                                        // A program with a link opens it as a deeplink in place of
                                        // the program screen.
                                        if (programUrl != null) {
                                            router.openDeeplink(programUrl)
                                        } else {
                                            router.startLearningProgramScreen(
                                                    moduleId,
                                                    learningProgramId = id
                                            )
                                        }
                                    }

                                    "info_material" -> {
                                        val moduleId =
                                                (item.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId
                                                        ?: return
                                        // The material's category comes from the interactor;
                                        // without one, nothing opens.
                                        val category =
                                                interactor.getInfoCategoryByMaterialId(id) ?: return
                                        router.startInfoMaterialScreen(
                                                moduleId,
                                                categoryId = category.toInt(),
                                                materialId = id
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                // A details click never reaches the dialog or status handling below.
                return
            }
            actionDeleteItem -> {
                onRemoveItemFromComponentData(item)
                return
            }

            ActionDeleteAll -> {
                onRemoveAll(item)
                return
            }

            ActionCancelAll -> {
                // Cancelling all downloads waits for the user to confirm in the dialog.
                view.showCancelDownloadsDialog {
                    onCancelAllClick()
                }
                return
            }
        }
        // A handled dialog button clears the stored row. A "delete_all" button starts deletion but
        // reports false, so it continues to the status check below.
        if (handleDialogAction(item)) {
            currentComponent = null
            return
        }

        // Each listed status stores the row and opens its matching dialog; the dialog's button
        // then comes back through handleDialogAction. Any other status does nothing.
        val downloadStatus = (item.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status
                ?: return
        when (downloadStatus) {
            "downloading" -> onPauseDownload(item)

            "in_queue" -> {
                onRemoveFromQueueDownload(item)
            }

            "download" -> onRemoveDownload(item)

            "paused" -> onResumeClick(item)

            "need_update" -> onUpdateClick(item)

            "error_no_space" -> onNoSpace(item)

            "error_network" -> onProblemWithDownload(item)
        }
    }

    private fun onCancelAllClick() {
        // Runs through runCoroutine, with the work, error and completion steps given as closures
        // bound to this presenter.
        runCoroutine<Unit> {
            execute(DownloadsPresenterOnCancelAllClickClosure1x1(this@DownloadsPresenter))
            onError(DownloadsPresenterOnCancelAllClickClosure1x2())
            onCompleted(DownloadsPresenterOnCancelAllClickClosure1x3(this@DownloadsPresenter))
        }
    }

    /**
     * Same runCoroutine pattern as onCancelAllClick, with no error step.
     */
    private fun onDeleteAllClick() {
        runCoroutine<Unit> {
            execute(DownloadsPresenterOnDeleteAllClickClosure1x1(this@DownloadsPresenter))
            onCompleted(DownloadsPresenterOnDeleteAllClickClosure1x2(this@DownloadsPresenter))
        }
    }

    private fun onProblemWithDownload(currentComponent: ComponentData) {
        this.currentComponent = currentComponent
        view.showErrorProblemsWithDownloadDialog()
    }

    private fun onUpdateClick(currentComponent: ComponentData) {
        this.currentComponent = currentComponent
        view.showOnNeedUpdateDialog()
    }

    private fun onNoSpace(currentComponent: ComponentData) {
        this.currentComponent = currentComponent
        view.showErrorNoSpaceDialog()
    }

    /**
     * Totals the size of all rows whose status is in interactor.downloadedStatus, for the
     * confirmation dialog. Example: two finished items of 100 MB and 50 MB plus one still
     * downloading give 150 MB. Rows without a downloadable add 0, and no finished rows gives 0.
     */
    private fun onRemoveAll(currentComponent: ComponentData) {
        this.currentComponent = currentComponent
        val size = downloads
                .mapNotNull { item ->
                    val downloadStatus =
                            (item.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status
                    if (downloadStatus in interactor.downloadedStatus) {
                        item
                    } else {
                        null
                    }
                }
                .takeIf { items ->
                    items.isNotEmpty()
                }
                ?.sumOf { item ->
                    (item.data[DownloadableComponent::class.java] as? DownloadableComponent)
                            ?.downloadable
                            ?.size
                            ?: 0L
                }
                ?: 0L
        view.showDeleteAllMaterialsDialog(size)
    }

    private fun onResumeClick(currentComponent: ComponentData) {
        this.currentComponent = currentComponent
        val title =
                (currentComponent.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
        view.showOnPauseClickDialog(title)
    }

    /**
     * Rows without a downloadable open no dialog, but still become currentComponent.
     */
    private fun onRemoveDownload(currentComponent: ComponentData) {
        this.currentComponent = currentComponent
        val downloadable =
                (currentComponent.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable
                        ?: return
        val title =
                (currentComponent.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
        view.showOnDownloadedClickDialog(title, downloadable)
    }

    private fun onPauseDownload(currentComponent: ComponentData) {
        this.currentComponent = currentComponent
        val title =
                (currentComponent.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
        view.showOnDownloadingClickDialog(title)
    }

    private fun onRemoveFromQueueDownload(currentComponent: ComponentData) {
        this.currentComponent = currentComponent
        val title =
                (currentComponent.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
        view.showRemoveFromQueueDialog(title)
    }

    /**
     * Calls back only when the row has both an id and a type; otherwise it does nothing.
     */
    private fun getIdAndType(data: ComponentData, callback: (Int, String) -> Unit) {
        val id = (data.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        val type = (data.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                ?: return
        callback(id, type)
    }

    /**
     * Starts the callback only if the interactor reports room for downloadable.size, then reloads
     * the list. Otherwise it shows the no-space dialog and nothing starts.
     */
    private fun checkSizeAndDownload(
            downloadable: Downloadable,
            callback: () -> Unit = DownloadsPresenterCheckSizeAndDownloadClosure(this, downloadable)
    ) {
        if (interactor.hasFreeSpace(downloadable.size)) {
            callback()
            onRefresh()
        } else {
            view.showNoFreeSpaceDialog()
        }
    }

    /**
     * Sends the row's state and then its progress to the interactor.
     */
    internal fun updateDownloadableState(componentData: ComponentData) {
        interactor.updateDownloadableState(componentData)
        interactor.updateDownloadProgress(componentData)
    }

    /**
     * Rows without an adapter position are not redrawn.
     */
    private fun updateDownloadableView(data: ComponentData) {
        (data.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let { item ->
            view.refreshItem(item.position)
        }
    }

    /**
     * The clicked item is a dialog button whose type names the action, and that action is applied
     * to currentComponent. Returns true once an action type is recognised, even when its inner
     * work is skipped.
     */
    private fun handleDialogAction(item: ComponentData): Boolean {
        val type = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type

        currentComponent?.let {
            val downloadable =
                    (it.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable
            // Every action except "delete_all" needs the stored row to have a downloadable and the
            // button to have a type. An unknown type falls through and returns false.
            if (downloadable != null && type != null) {
                when (type) {
                    "delete" -> {
                        getIdAndType(it) { id, typeState ->
                            interactor.removeDownloading(id, typeState, downloadable)
                            if (typeState == "learning_programs") {
                                analyticService.sendDeleteProgramEvent()
                            }
                            view.showDeleteDownloadToast()
                        }
                        return true
                    }

                    "pause" -> {
                        getIdAndType(it) { id, typeState ->
                            interactor.pauseDownloading(id, typeState)
                        }
                        return true
                    }

                    "continue" -> {
                        checkSizeAndDownload(downloadable) {
                            interactor.download(downloadable)
                            analyticService.sendResumeDownloadEvent()
                        }
                        return true
                    }

                    "hd" -> {
                        // Quality choices apply only to QualityDownloadable items. Other items
                        // still count as handled, though nothing starts. "cd" selects "sd".
                        if (downloadable is QualityDownloadable) {
                            downloadable.setQuality("hd")
                            checkSizeAndDownload(downloadable) {
                                interactor.download(downloadable)
                                analyticService.sendStartDownloadProgramEvent()
                            }
                        }
                        return true
                    }

                    "cd" -> {
                        if (downloadable is QualityDownloadable) {
                            downloadable.setQuality("sd")
                            checkSizeAndDownload(downloadable) {
                                interactor.download(downloadable)
                                analyticService.sendStartDownloadProgramEvent()
                            }
                        }
                        return true
                    }

                    "update" -> {
                        // The callback reloads here, and checkSizeAndDownload reloads again after
                        // it.
                        checkSizeAndDownload(downloadable) {
                            interactor.download(downloadable)
                            analyticService.sendUpdateDownloadEvent()
                            onRefresh()
                        }
                        return true
                    }

                    "to_downloads" -> {
                        onGoToDownloadsClick()
                        return true
                    }

                    "to_storage" -> {
                        onGoToStorageClick()
                        return true
                    }

                    "try_again" -> {
                        checkSizeAndDownload(downloadable) {
                            interactor.download(downloadable)
                            analyticService.sendTryAgainDownloadEvent()
                        }
                        return true
                    }

                    "support" -> {
                        router.startSupportScreen()
                        return true
                    }

                    "download_first" -> {
                        checkSizeAndDownload(downloadable) {
                            interactor.downloadImmediatly(downloadable)
                            analyticService.sendImmediatlyDownloadProgramEvent()
                        }
                        return true
                    }

                }
            } else if (downloadable == null && type == "delete_all") {
                // Runs only when the stored row has no downloadable, and the method still returns
                // false afterwards.
                onDeleteAllClick()
            }
        }
        return false
    }

    /**
     * Removes the download, then logs an analytics event for learning programs and info materials
     * only.
     */
    private fun onRemoveContent(data: ComponentData, downloadable: Downloadable) {
        getIdAndType(data) { id, type ->
            interactor.removeDownloading(id, type, downloadable)
            if (type == "learning_programs") {
                analyticService.sendDeleteProgramEvent()
            } else if (type == "info_material") {
                analyticService.sendDeleteInfoMaterialEvent()
            }
        }
    }

    private fun onGoToStorageClick() {
        val intent = Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
        // Opens the system internal-storage settings with request code 0.
        ActivityCompat.startActivityForResult(view.getActivity(), intent, 0, null)
    }

    private fun onGoToDownloadsClick() {
        BaseApp.getApplication().assembly.getInstance(ProfileModuleLauncher::class.java)
                .startDownloadsScreen()
    }

    /**
     * Passes the live filterSelection to the dialog. Cancelling restores the copy taken first, and
     * applying reloads the list with the new selection.
     */
    fun onFilterClick() {
        val currentSelection = filterSelection.copyOf()
        view.showFilterDialog(filters, filterSelection, {
            filterSelection = currentSelection
        }) {
            // Selecting every filter means the same as selecting none, so it is reset to all
            // false. Example: [true, true] becomes [false, false] and every row shows. An empty
            // array also passes all and stays empty.
            if (filterSelection.all { it }) {
                filterSelection.fill(false)
            }
            onRefresh()
        }
    }
}
