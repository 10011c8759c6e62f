/*
 * Presenter for a screen listing materials grouped into sections. reloadData asks the interactor
 * for the sub-categories of the current category, and the `materials` map is what every later
 * lookup searches. The presenter reacts to favorite toggles, both from the user and from the event
 * bus, and to download callbacks from DownloadProgressListener. It recomputes the menu's
 * download-all, cancel-all and delete-all state from the items' statuses. Coroutines start on Main
 * under a SupervisorJob, and blocking interactor work is moved to IO with withContext. Each dialog
 * handler stores the tapped item in currentComponent, and dialogsBtnActions later applies the
 * chosen button to that stored item.
 */
package com.elberex.info.screens.materials

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.downloadable.Downloadable
import com.elberex.info.InfoAndroidRouter
import com.elberex.info.InfoEvents
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.screens.FavoriteListener
import com.elberex.info.screens.material_search.SearchPresenter
import com.elberex.info.screens.materials.adapters.OnFavoriteClick
import com.elberex.info.services.DownloadProgressListener
import com.elberex.info.services.InfoAnalitycService
import com.elberex.info.services.RedirectToHtmlException
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the view's click listener, favorite listener, coroutine scope and download progress
 * listener at once, so a single instance receives all of these callbacks.
 */
open class MaterialsPresenter @Inject constructor(
    private val eventBus: AppEventBus,
    val analitycService: InfoAnalitycService,
    configurationManager: ConfigurationManager,
) : BaseDetailsPresenter<InfoAndroidRouter, AbstractMaterialsView<*>, MaterialsInteractor, MaterialsArguments>(),
    OnComponentClickListener, OnFavoriteClick, CoroutineScope, DownloadProgressListener {

    /**
     * Main means launched blocks touch the view directly. SupervisorJob keeps one failed child
     * from cancelling the scope or its sibling coroutines. destroy() cancels the whole scope.
     */
    open override val coroutineContext: CoroutineContext = Main + SupervisorJob()

    /**
     * Maps each section header to its items and starts empty. The isEmpty checks in reloadData use
     * it to choose between showing a spinner, a no-network toast or an empty list.
     */
    var materials: Map<ComponentData, List<ComponentData>> = HashMap()

    /**
     * Read once at construction and passed unchanged to every getSubCategories call.
     */
    private val minimalVisibleItems = configurationManager.configuration.minSectionCount
    /**
     * Stays -1 until viewCreated copies it from the arguments.
     */
    private var selectedMaterialId: Int = -1

    /**
     * Unlike the injected analitycService, this one is fetched from the application assembly. Both
     * fields are used below.
     */
    val analyticService: InfoAnalitycService = BaseApp.getApplication().
        getAssembly().
        getInstance(InfoAnalitycService::class.java)

    var category: InfoCategory? = null
    /**
     * Reset to false every time a load completes.
     */
    internal var contentShowed = false

    /**
     * Holds the single bulk menu operation. Each bulk action cancels the previous job before
     * starting its own, so only the latest one keeps running.
     */
    private var downloadJob: Job? = null
    /**
     * A status may appear in several of these lists. For example, "error_network" is in all three,
     * so one item with that status enables every bulk menu entry.
     */
    val canDownloadStatus = listOf("none", "paused", "need_update", "error_network", "error_no_space")
    private val canCancelStatus = listOf("paused", "downloading", "in_queue", "error_network", "error_no_space")
    private val canDeleteStatus = listOf("download", "error_network", "error_no_space")

    /**
     * The load-content timer started here is stopped in reloadData's onCompleted, using the same
     * class name as its key.
     */
    override fun viewCreated() {
        super.viewCreated()
        selectedMaterialId = arguments.materialId
        analyticService.startLoadContentScreenEvent(screen.javaClass.name)
        analyticService.startFirstLoadScreenEvent(screen.javaClass.name)
    }

    /**
     * Mirrors showed(), so favorite events and download progress are not delivered while the
     * screen is hidden.
     */
    override fun hided() {
        eventBus.removeListener(favoriteListener)
        interactor.unregisterProgressListener(this)
    }

    /**
     * The favorite listener is added before super.showed() runs; the progress listener is
     * registered after it.
     */
    override fun showed() {
        eventBus.addListener(favoriteListener)
        super.showed()
        interactor.registerProgressListener(this)
    }

    /**
     * Stops the interactor's own work first, then cancels this scope, which also cancels
     * downloadJob and every launched callback, and only then lets the base class tear down.
     */
    override fun destroy() {
        interactor.cancel()
        cancel()
        super.destroy()
    }

    /**
     * A categoryId of -400 is sent as a null id. The redirect branch below still uses the raw
     * argument.
     */
    override fun reloadData() {
        analitycService.startMaterialsLoadEvent()
        val categoryId = when (arguments.categoryId) {
            -400 -> null
            else -> arguments.categoryId
        }

        // SearchPresenter subclasses get type 0 and skip the request below. Every other presenter
        // asks for type 2.
        val requestType = when (this) {
            is SearchPresenter -> 0
            else -> 2
        }

        // the search screen loads its data elsewhere
        if (requestType != 0) {
            interactor.getSubCategories(
                id = categoryId,
                minimalVisibleItems = minimalVisibleItems,
                type = requestType,
                listener = MainThreadEmitBuilder<Pair<InfoCategory?, Map<ComponentData, List<ComponentData>>>>()
                    .onStart {
                        // The spinner appears only when nothing is on screen yet. A reload with
                        // data already present keeps the current list visible.
                        if (materials.isEmpty()) {
                            view.showLoading()
                        }
                    }
                    .onSuccess(MaterialsPresenterReloadDataClosure2(requestType, this))
                    .onError { error ->
                        when (error) {
                            is RedirectToHtmlException -> router.replaceInteractiveCatalogScreen(
                                arguments.categoryId)
                            is UnknownHostException -> {
                                // When cached data is shown, a lookup failure is silent. An HTML
                                // redirect replaces this screen, and any other error is only
                                // printed.
                                if (materials.isEmpty()) {
                                    view.showNoNetworkToast()
                                }
                            }
                            else -> error.printStackTrace()
                        }
                    }
                    .onCompleted {
                        // If the load produced nothing, the view still receives an empty map so it
                        // can leave the loading state. The loading UI and analytics timers then
                        // close on every completion, whether the load succeeded or failed.
                        if (materials.isEmpty()) {
                            view.setData(emptyMap())
                        }
                        view.hideLoading()
                        view.fadeOutProgress()
                        analitycService.endMaterialsLoadEvent()
                        contentShowed = false
                        analyticService.stopSecondLoadScreenEvent(screen.javaClass.name)
                        analyticService.stopLoadContentScreenEvent(screen.javaClass.name)

                    }
                    .build()
            )
        }
    }

    /**
     * Menu flags are computed asynchronously, so the menu is set up only after the size lookup
     * returns.
     */
    fun onMenuPrepared() {
        launch {
            updateMenuDownloadState()
        }
    }

    /**
     * Items without a status component add nothing to the list. With an empty map, every flag
     * stays false.
     */
    private suspend fun updateMenuDownloadState() {
        val statuses = mutableListOf<String>()
        materials.values.flatten().forEach { item ->
            (item.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status?.let { status ->
                statuses.add(status)
            }
        }
        // The size calculation runs off the main thread, and the flags below are applied after it
        // returns on Main.
        val notDownloadedSizeMB = withContext(IO) {
            interactor.getNotDownloadedSizeMB(materials)
        }

        // Each flag latches once any status matches. For example, statuses ["download", "paused"]
        // give download true and cancel true (both from "paused") and delete true (from
        // "download").
        var showDownloadAll = false
        var showCancelAll = false
        var showDeleteAll = false
        statuses.forEach { status ->
            if (!showDownloadAll) {
                showDownloadAll = status in canDownloadStatus
            }
            if (!showCancelAll) {
                showCancelAll = status in canCancelStatus
            }
            if (!showDeleteAll) {
                showDeleteAll = status in canDeleteStatus
            }

        }
        view.setUpMenu(notDownloadedSizeMB, showDownloadAll, showCancelAll, showDeleteAll)
    }


    fun onBackPressed() {
        view.hideSwitchLayout()
        router.back()
    }

    /**
     * Favorite state is the presence of IsFavoriteComponent on the item. The UI, the message and
     * the bus event update first, and persistence then runs on IO. Items without an IdComponent
     * change nothing, although the analytics event has already been sent.
     */
    override fun onFavoriteClick(data: ComponentData, position: Int) {
        launch {
            analitycService.sendAddToFavoriteEvent()
            val idComponent = data.data[IdComponent::class.java] as? IdComponent
            idComponent?.let {
                val isFavorite: Boolean
                val favoriteComponent = data.data[IsFavoriteComponent::class.java] as? IsFavoriteComponent
                if (favoriteComponent != null) {
                    data -= IsFavoriteComponent
                    isFavorite = false
                    view.showFavoriteRemovedMessage()
                } else {
                    data += IsFavoriteComponent
                    isFavorite = true
                    view.showFavoriteAddedMessage()
                }
                // Only this row is redrawn, using the adapter position passed in by the click.
                view.refreshItem(position)
                eventBus.fireEventOnUiThread(InfoEvents.InfoFavoriteChanged(idComponent.id, isFavorite))
                // data and the new flag are handed to the IO closure after the UI has already
                // changed.
                withContext(IO, MaterialsPresenterOnFavoriteClickClosure1x1x1(this@MaterialsPresenter, data, isFavorite))
            }
        }
    }

    /**
     * The click is handled inside a Main coroutine by the closure, which receives the argument,
     * this presenter and the item.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        launch(block = MaterialsPresenterOnComponentClickClosure(argument, this, item))
    }


    fun onSearchClick() {
        router.navigate(InfoAndroidRouter.toSearchScreen(arguments.categoryId))
    }

    /**
     * Every data request from the base class triggers a full reload.
     */
    override fun receiveData() {
        reloadData()
    }

    /**
     * Runs synchronously on the caller's thread.
     */
    fun getTitle(): String {
        return interactor.getCategoryName(arguments.categoryId)
    }

    /**
     * Kept on the router, not on this presenter.
     */
    fun saveExpandedState(expanded: MutableList<ComponentData>) {
        router.materialsExpandedItems = expanded
    }

    /**
     * Always returns true.
     */
    open override fun loadData(): Boolean {
        return true
    }

    /**
     * Looks across all sections and updates only the first item whose id matches. If the item
     * carries no AdapterPositionComponent, its data changes but no row is redrawn.
     */
    private val favoriteListener = object : FavoriteListener {
        override fun onFavoriteChanged(materialId: Int, isFavorite: Boolean) {
            materials.values.flatten().firstOrNull {
                (it.data[IdComponent::class.java] as? IdComponent)?.id == materialId }
                ?.let { component ->
                    if (isFavorite)
                        component += IsFavoriteComponent
                    else
                        component -= IsFavoriteComponent

                    (component.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)
                        ?.position?.let {
                            view.refreshItem(it)
                        }
                }
        }
    }


    /**
     * Set by each dialog-opening handler and read later by dialogsBtnActions. While it is null,
     * dialog buttons do nothing and return false.
     */
    private var currentComponent: ComponentData? = null

    /**
     * A finished download changes the whole list, so every row is refreshed after the state
     * update.
     */
    override fun onComplete(downloadable: Downloadable) {
        launch {
            updateDownloadableState(downloadable)
            view.refreshAll()
        }
    }

    override fun onQueued(downloadable: Downloadable) {
        //nothing
    }

    override fun onRemove(downloadable: Downloadable) {
        launch {
            updateDownloadableState(downloadable)
        }
    }

    /**
     * Runs synchronously, unlike the other callbacks. It forces the status to "downloading" and
     * stores progress as a float, so 42 becomes 42.0, then persists the change and redraws only
     * that row.
     */
    override fun onProgress(downloadable: Downloadable, progress: Int) {
        val componentForDownloadable = getComponentForDownloadable(downloadable)
        componentForDownloadable?.let { component ->
            (component.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status = "downloading"

            (component.data[ProgressComponent::class.java] as? ProgressComponent)?.count = progress.toFloat()

            interactor.updateDownloadProgress(component)
            updateDownloadableView(component)
        }
    }

    override fun onError(downloadable: Downloadable, throwable: Throwable) {
        launch {
            updateDownloadableState(downloadable)
        }
    }

    override fun onStart(downloadable: Downloadable) {
        launch {
            updateDownloadableState(downloadable)
        }
    }

    override fun onStop(downloadable: Downloadable) {
        launch {
            updateDownloadableState(downloadable)
        }
    }

    /**
     * Finds the item on IO and records its status before the interactor refreshes it, then
     * compares old and new status on Main. For example, "none" to "in_queue" shows the queue toast
     * and redraws the row, while "downloading" to "download" refreshes everything. A null old
     * status redraws only the row. Any exception is caught and printed, so a failed update never
     * reaches the caller.
     */
    private suspend fun updateDownloadableState(downloadable: Downloadable) {
        try {
            // Assigned inside the IO block and read afterwards on Main.
            var oldStatus: String? = null
            val data = withContext(IO) {
                val data = materials.values.flatten().firstOrNull {
                    it.data[DownloadableComponent::class.java].let {
                        it is DownloadableComponent && it.downloadable == downloadable
                    }
                }
                data?.let {
                    oldStatus = (data.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status
                    updateDownloadableState(it)
                }
                return@withContext data
            }

            data?.let {
                val newStatus = (data.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status
                if (newStatus == "in_queue" &&
                    oldStatus != "in_queue"
                ) {
                    view.showAddedToDownloadsQueueToast()
                }


                //полностью обновляем список, при изменении статуса с Completed или на Completed, считаем что изменилось состояние списка
                if (oldStatus != null && oldStatus != newStatus &&
                    (oldStatus == "download" || newStatus == "download")) {
                    view.refreshAll()
                } else {
                    updateDownloadableView(it)
                }
            }
            // Runs even when no item matched, so the menu flags still track the new state.
            updateMenuDownloadState()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Called from the IO block above. The state refresh comes first, followed by the progress
     * refresh.
     */
    internal fun updateDownloadableState(componentData: ComponentData) {
        interactor.updateDownloadableState(componentData)
        interactor.updateDownloadProgress(componentData)
    }

    /**
     * An item without an adapter position has no row to redraw, so nothing happens.
     */
    private fun updateDownloadableView(component: ComponentData) {
        (component.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let { adapterPositionComponent ->
            view.refreshItem(adapterPositionComponent.position)
        }
    }

    /**
     * Every dialog handler stores the item first. The dialog opens only when the item has both a
     * title and a downloadable, but the stored item is kept either way.
     */
    internal fun onResumeDownload(currentComponent: ComponentData) {
        this.currentComponent = currentComponent
        (currentComponent.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title ->
            (currentComponent.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
                view.showOnPauseClickDialog(title, downloadable)
            }
        }
    }

    /**
     * Needs only a downloadable, not a title, before showing the problem dialog.
     */
    internal fun onErrorDownload(currentComponent: ComponentData) {
        this.currentComponent = currentComponent
        (currentComponent.data[DownloadableComponent::class.java] as? DownloadableComponent)?.let { autoDownloadable ->
            autoDownloadable.downloadable?.let {
                view.showProblemsWithDownloadDialog()
            }
        }
    }

    internal fun onErrorNoSpace(data: ComponentData) {
        view.showNoFreeSpaceDialog()
    }

    /**
     * When offline, the method returns before storing the item or sending analytics. When online,
     * the size check and download run only if the user confirms the network warning. Any throwable
     * is reported as a connection error.
     */
    internal fun onDownloadClick(currentComponent: ComponentData) {
        try {
            if (!interactor.isOnline()) {
                view.showConnectionError()
                return
            }
            this.currentComponent = currentComponent

            (currentComponent.data[DownloadableComponent::class.java] as? DownloadableComponent)?.let { autoDownloadable ->
                autoDownloadable.downloadable?.let { downloadable ->
                    view.showNetworkWarningDialog {
                        checkSizeAndDownload(downloadable)
                    }
                }
            }

            // Sent whether or not the item had a downloadable and whether or not the user
            // confirms.
            analitycService.sendDownloadMaterialEvent()
        } catch (error: Throwable) {
            view.showConnectionError()
            error.printStackTrace()
        }
    }

    /**
     * The delete analytics event is sent even when no dialog is shown.
     */
    internal fun onRemoveDownload(currentComponent: ComponentData) {
        this.currentComponent = currentComponent

        (currentComponent.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title ->
            (currentComponent.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
                view.showOnDownloadedClickDialog(title, downloadable)
            }
        }
        analitycService.sendDeleteMaterialEvent()
    }

    /**
     * Shows the update dialog without using the item's title.
     */
    internal fun onUpdateClick(currentComponent: ComponentData) {
        this.currentComponent = currentComponent
        (currentComponent.data[DownloadableComponent::class.java] as? DownloadableComponent)?.let { autoDownloadable ->
            autoDownloadable.downloadable?.let { downloadable ->
                view.showOnUpdateClickDialog()
            }
        }
    }

    /**
     * Requires the title and a downloadable, although only the title reaches the dialog.
     */
    internal fun onPauseDownload(currentComponent: ComponentData) {
        this.currentComponent = currentComponent

        (currentComponent.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title ->
            (currentComponent.data[DownloadableComponent::class.java] as? DownloadableComponent)?.let { autoDownloadable ->
                autoDownloadable.downloadable?.let { downloadable ->
                    view.showMaterialInDownloadingDialog(title)
                }
            }
        }
    }

    internal fun onRemoveFromQueueDownload(currentComponent: ComponentData) {
        this.currentComponent = currentComponent

        (currentComponent.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title ->
            (currentComponent.data[DownloadableComponent::class.java] as? DownloadableComponent)?.let { autoDownloadable ->
                autoDownloadable.downloadable?.let { downloadable ->
                    view.showDownloadableInQueueDialog(title)
                }
            }
        }
    }

    /**
     * Same matching rule as in updateDownloadableState: the first item whose
     * DownloadableComponent's downloadable equals the given one.
     */
    private fun getComponentForDownloadable(downloadable: Downloadable) = materials.values.flatten().firstOrNull {
        it.data[DownloadableComponent::class.java].let {
            it is DownloadableComponent && it.downloadable == downloadable
        }
    }

    /**
     * Returns true once a known button type is handled and false for no stored item, no
     * downloadable, no type or an unknown type. "update" and "continue" go through
     * onDownloadClick's online check and warning dialog, while "try_again" downloads directly.
     */
    internal fun dialogsBtnActions(item: ComponentData): Boolean {
        val componentData = currentComponent ?: return false
        (componentData.data[DownloadableComponent::class.java] as? DownloadableComponent)?.let { autoDownloadable ->
            val downloadable = autoDownloadable.downloadable ?: return false
            (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type?.let { type ->
                when (type) {
                    "pause" -> {
                        // With no IdComponent on the item, nothing is paused, but the method still
                        // returns true.
                        getIdAndType(componentData) { id: Int, type: String ->
                            interactor.pauseDownloading(id, type)
                        }
                    }
                    "delete" -> {
                        getIdAndType(componentData) { id: Int, type: String ->
                            interactor.removeDownloading(id, type, downloadable)
                            view.showDownloadDeletedToast()
                        }
                        // The delete analytics event is sent even when the item had no id.
                        analyticService.sendCatalogDeleteEvent()
                    }
                    "try_again" -> {
                        checkSizeAndDownload(downloadable)
                    }
                    "download_first" -> {
                        // Replaces the default download callback with an immediate start.
                        checkSizeAndDownload(downloadable) {
                            interactor.downloadImmediately(downloadable)
                        }
                    }
                    "update" -> {
                        onDownloadClick(componentData)
                    }
                    "continue" -> {
                        onDownloadClick(componentData)
                    }
                    "to_downloads" -> {
                        onGoToDownloadsClick()
                    }
                    "to_storage" -> {
                        view.onGoToStorageCLick()
                    }
                    "support" -> {
                        router.startSupportScreen()
                    }
                    else -> return false
                }
                return true
            }
        }
        return false
    }

    /**
     * The type passed to the callback is always "info_material". Items without an IdComponent skip
     * the callback.
     */
    internal fun getIdAndType(data: ComponentData,
                              callback: (id: Int, type: String) -> Unit) {
        val idComponent = data.data[IdComponent::class.java] as? IdComponent
        idComponent?.let { component ->
            callback(component.id, "info_material")
        }
    }

    /**
     * Same free-space gate and state refresh as checkSizeAndDownload, but it never shows the
     * added-to-downloads toast.
     */
    internal fun downloadWithoutToast(downloadable: Downloadable) {
        if (interactor.hasFreeSpace(downloadable.size)) {
            launch {
                withContext(IO, MaterialsPresenterDownloadWithoutToastClosure1x1(this@MaterialsPresenter, downloadable))

                updateDownloadableState(downloadable)
            }
        } else {
            view.showNoFreeSpaceError()
        }
    }

    /**
     * The free-space check comes first. Without space, only an error is shown and nothing is
     * launched. After the callback finishes on IO, the toast appears only if another downloadable
     * is current and the queue is non-empty, which means this one waits behind it.
     */
    private fun checkSizeAndDownload(downloadable: Downloadable,
                                     callback: suspend () -> Unit = MaterialsPresenterCheckSizeAndDownloadClosure(this, downloadable)) {
        if (interactor.hasFreeSpace(downloadable.size)) {
            launch {
                withContext(IO, MaterialsPresenterCheckSizeAndDownloadClosure2x1(callback))
                if (interactor.getCurrentDownloadable() != downloadable && !interactor.isEmptyQueue()) {
                    view.showAddedToDownloadsToast()
                }

                updateDownloadableState(downloadable)
            }
        } else {
            view.showNoFreeSpaceError()
        }
    }

    /**
     * The downloads screen belongs to the profile module and is reached through the app assembly.
     */
    private fun onGoToDownloadsClick() {
        BaseApp.getApplication().getAssembly().getInstance(ProfileModuleLauncher::class.java).startDownloadsScreen()
    }

    /**
     * The toast appears only if the queue is non-empty once the IO work is done.
     */
    fun onDownloadAllClick() {
        analitycService.sendDownloadAllMaterialsEvent()
        downloadJob?.cancel()
        downloadJob = launch {
            withContext(IO, MaterialsPresenterOnDownloadAllClickClosure1x1(this@MaterialsPresenter))

            if (!interactor.isEmptyQueue()) {
                view.showAddedToDownloadsToast()
            }
        }
    }

    fun onCancelAllClick() {
        // Two mutable holders are handed to the IO closure.
        val idMaterial = AtomicReference<Int?>(-1)
        val typeMaterial = AtomicReference<String?>("")
        analitycService.sendCancelDownloadMaterialEvent()
        downloadJob?.cancel()
        downloadJob = launch {
            withContext(IO, MaterialsPresenterOnCancelAllClickClosure1x1(this@MaterialsPresenter, idMaterial, typeMaterial))

            // Shown after the IO work finishes, whatever it did.
            view.showDownloadingCancelledToast()
        }
    }

    /**
     * Replaces any running bulk job before deleting. The toast follows once the IO work finishes.
     */
    fun onDeleteDownloadsClick() {
        analitycService.sendDeleteAllMaterialsEvent()
        downloadJob?.cancel()
        downloadJob = launch {
            withContext(IO, MaterialsPresenterOnDeleteDownloadsClickClosure1x1(this@MaterialsPresenter))

            view.showDownloadDeletedToastFromMenu()
        }
    }
}
