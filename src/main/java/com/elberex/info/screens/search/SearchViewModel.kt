/*
 * A view model that searches info materials and drives their downloads. requestQuery records
 * currentQuery and emits the text on requestFlow, and getPageFlow turns that stream into paged
 * search results. A download tap branches on the status string the download manager reports for an
 * "info_material" key, and each branch opens a dialog whose actions pause, resume, remove, retry
 * or start the item. A progress listener is registered in init and unregistered in onCleared, and
 * it relays manager events into coroutines on viewModelScope. downloadFlow carries DownloadModel
 * states to whoever collects it.
 */
package com.elberex.info.screens.search

import androidx.lifecycle.viewModelScope
import com.elberex.common_utils.notification.Message
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.core.data.beans.DownloadsHandler
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.beans.ItemDownload
import com.elberex.core.dialogs.downloads.DeleteDialog
import com.elberex.core.dialogs.downloads.DownloadingDialog
import com.elberex.core.dialogs.downloads.NetworkWarningDialog
import com.elberex.core.dialogs.downloads.NotEnoughSpaceDialog
import com.elberex.core.dialogs.downloads.PauseDialog
import com.elberex.core.dialogs.downloads.ProblemsWithDownloadingDialog
import com.elberex.core.dialogs.downloads.QueueDialog
import com.elberex.core.dialogs.downloads.UpdateDialog
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.notification.DownloadMessage
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.paging.PagedSource
import com.elberex.core.providers.MemoryService
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import com.elberex.info.R
import com.elberex.info.data.downloadable.InfoDownloadable
import com.elberex.info.data.models.InfoSearchModel
import com.elberex.info.data.repository.InfoRepository
import com.elberex.info.services.InfoAnalitycService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class SearchViewModel(
    internal val downloadManager: DownloadManager,
    private val downloadsHandler: DownloadsHandler,
    internal val favoritesService: FavoritesService,
    internal val repository: InfoRepository,
    private val networkStateProvider: NetworkStateProvider,
    private val memoryService: MemoryService,
    private val analyticService: InfoAnalitycService,
) : ElberexViewModel() {

    val isOnlineFlow = MutableStateFlow(true)

    /**
     * With no replay or buffer, emit waits for current collectors and drops the value when there
     * are none, so a query sent before getPageFlow's flow is collected is lost, though
     * currentQuery still holds it.
     */
    internal val requestFlow = MutableSharedFlow<String>()

    /**
     * Same emission rules as requestFlow; states emitted while nobody collects are not kept.
     */
    internal val downloadFlow = MutableSharedFlow<DownloadModel>()

    /**
     * Every state carries the material id, and only Paused and Downloading also carry progress and
     * size.
     */
    sealed class DownloadModel(val id: Int) {
        class Paused(id: Int, val progress: Int, val size: Long) : DownloadModel(id)
        class Downloading(id: Int, val progress: Int, val size: Long) : DownloadModel(id)
        class Downloaded(id: Int) : DownloadModel(id)
        class Deleted(id: Int) : DownloadModel(id)
        class Queue(id: Int) : DownloadModel(id)
        class Update(id: Int) : DownloadModel(id)
        class ErrorNetwork(id: Int) : DownloadModel(id)
        class ErrorSpace(id: Int) : DownloadModel(id)
    }

    /**
     * Exposed as a read-only Flow so callers can collect states but cannot emit them.
     */
    fun getDownloadFlow(): Flow<DownloadModel> {
        return downloadFlow
    }

    /**
     * Written inside the coroutine that requestQuery launches, so it changes just after
     * requestQuery returns, not during the call.
     */
    var currentQuery = ""

    /**
     * Each callback ignores a null downloadable and launches its work on viewModelScope, so no
     * handling runs on the thread the manager calls from.
     */
    private val progressListener = object : ProgressListener {

        override fun onStart(downloadable: Downloadable?) {
            downloadable?.let {
                viewModelScope.launch(
                    block = SearchViewModelProgressListenerOnStartClosure1x1x1(this@SearchViewModel, it, downloadable)
                )
            }
        }

        override fun onComplete(downloadable: Downloadable?) {
            downloadable?.let {
                viewModelScope.launch(
                    block = SearchViewModelProgressListenerOnCompleteClosure1x1x1(this@SearchViewModel, it)
                )
            }
        }

        override fun onStop(downloadable: Downloadable?) {
            downloadable?.let {
                viewModelScope.launch(
                    block = SearchViewModelProgressListenerOnStopClosure1x1x1(this@SearchViewModel, it, downloadable)
                )
            }
        }

        override fun onProgress(downloadable: Downloadable?, progress: Int) {
            downloadable?.let {
                viewModelScope.launch(
                    block = SearchViewModelProgressListenerOnProgressClosure1x1x1(this@SearchViewModel, it, progress, downloadable)
                )
            }
        }

        override fun onQueued(downloadable: Downloadable?) {
            downloadable?.let {
                viewModelScope.launch(
                    block = SearchViewModelProgressListenerOnQueuedClosure1x1x1(this@SearchViewModel, it)
                )
            }
        }

        override fun onRemove(downloadable: Downloadable?) {
            downloadable?.let {
                viewModelScope.launch(
                    block = SearchViewModelProgressListenerOnRemoveClosure1x1x1(this@SearchViewModel, it)
                )
            }
        }

        // The throwable is passed on as received and may be null.
        override fun onError(downloadable: Downloadable?, throwable: Throwable?) {
            downloadable?.let {
                viewModelScope.launch(
                    block = SearchViewModelProgressListenerOnErrorClosure1x1x1(throwable, this@SearchViewModel, it)
                )
            }
        }
    }

    /**
     * The manager keeps this listener, and the listener captures this view model, so the matching
     * unregister in onCleared is what releases the view model.
     */
    init {
        downloadManager.registerProgressListener(progressListener)
    }

    /**
     * Builds a flow of paged-result flows from requestFlow, with moduleId and categoryId fixed for
     * the call; categoryId may be null.
     */
    fun getPageFlow(moduleId: Int, categoryId: Int?): Flow<Flow<PagedSource.ResultPage<Int, InfoSearchModel>>> =
        SearchViewModelGetPageFlowInlinedMapNotNullClosure(requestFlow, this, moduleId, categoryId)

    fun requestQuery(query: String) {
        viewModelScope.launch {
            currentQuery = query
            requestFlow.emit(query)
        }
    }

    fun onFavoriteClick(it: InfoSearchModel) {
        viewModelScope.launch(block = SearchViewModelOnFavoriteClickClosure(it, this))
    }

    fun onErrorNoSpace() {
        dialog(NotEnoughSpaceDialog({ navigate(BaseRouter.toDeviceStorage()) }, SearchViewModelOnErrorNoSpaceClosure2))
    }

    /**
     * Three actions: retry through checkSizeAndDownload with its default callback, open the
     * support screen, or remove the item and show a delete message. The removal happens only if
     * the manager still has a downloadable for the id.
     */
    fun onErrorDownload(id: Int) {
        dialog(ProblemsWithDownloadingDialog({
            checkSizeAndDownload(id)
        }, {
            navigate(BaseRouter.toSupportScreen(false))
        }, {
            getDownloadable(id)?.let {
                removeDownloading(id, "info_material", it)
                message(DownloadMessage.Delete())
            }
        }))
    }

    /**
     * Connectivity is checked first, and when offline neither networkWarning nor the analytics
     * event runs. The event is sent as soon as networkWarning returns, whatever the user then
     * picks. Any throwable from these steps ends in the same no-network message.
     */
    fun onDownload(networkWarning: () -> Unit) {
        try {
            if (!networkStateProvider.isConnected()) {
                message(CommonMessage.NoNetworkError())
                return
            }
            networkWarning()
            analyticService.sendDownloadMaterialEvent()
        } catch (e: Throwable) {
            message(CommonMessage.NoNetworkError())
            e.printStackTrace()
        }
    }

    /**
     * Does nothing when the manager has no downloadable for the id. The default callback is built
     * for each call from this view model and the id. When space suffices, the callback runs on the
     * IO dispatcher, and the queue check and state refresh follow on viewModelScope.
     */
    fun checkSizeAndDownload(id: Int, callback: suspend () -> Unit = SearchViewModelCheckSizeAndDownloadClosure(this, id)) {
        getDownloadable(id)?.let {
            if (hasFreeSpace(it.size)) {
                viewModelScope.launch {
                    // withContext suspends until the callback finishes, so the queue check below
                    // sees the manager's state after the callback.
                    withContext(Dispatchers.IO, SearchViewModelCheckSizeAndDownloadClosure2x1(callback))

                    // Tell the user only when the item waits behind another download
                    if (currentDownloadable != it && !isEmptyQueue) {
                        // For example, if the manager's last downloadable is another item, this
                        // message appears, while an empty queue (null) or the same item shows
                        // nothing.
                        message(DownloadMessage.Download())
                    }

                    updateDownloadableState(it)
                }
            } else {
                message(Message.Resource(R.string.common_no_free_space))
            }
        }
    }

    /**
     * Both properties read lastDownloadable, so isEmptyQueue is true exactly when
     * currentDownloadable is null.
     */
    val isEmptyQueue: Boolean
        get() = downloadManager.lastDownloadable == null

    val currentDownloadable: Downloadable?
        get() = downloadManager.lastDownloadable

    /**
     * The values returned by both calls are not kept here.
     */
    fun updateDownloadableState(downloadable: Downloadable) {
        downloadManager.getActualProgress(downloadable)
        downloadManager.getStatus(downloadable)
    }

    /**
     * Compares against the first value of the storage-info pair, and the test is strict. With 500
     * free and a size of 500 it returns false, so checkSizeAndDownload shows the no-space message.
     */
    fun hasFreeSpace(size: Long) = memoryService.getStorageInfo().first > size

    /**
     * receiveMaterial completes before the key is queued, so an exception there stops the download
     * from being queued at all.
     */
    suspend fun download(id: Int) {
        repository.receiveMaterial(id)
        downloadManager.download(EntityKey("info_material", id))
    }

    /**
     * Keeping the item re-runs the size check with a different callback, and the other action
     * drops it from the manager.
     */
    fun onRemoveFromQueueDownload(id: Int, title: String) {
        dialog(QueueDialog(title, {
            checkSizeAndDownload(id, SearchViewModelOnRemoveFromQueueDownloadClosure1x1(this, id))
        }, {
            downloadManager.remove(EntityKey("info_material", id))
        }))
    }

    fun onPauseDownload(id: Int, title: String) {

        dialog(
            DownloadingDialog(title, {
                downloadManager.pause(id, "info_material")
            }, {
                downloadManager.remove(EntityKey("info_material", id))
            })
        )
    }

    /**
     * Resuming goes through onDownload, so the connectivity check and the analytics event apply,
     * and networkWarning runs only when online.
     */
    fun onResumeDownload(id: Int, title: String, networkWarning: () -> Unit) {
        dialog(PauseDialog(title, {
            onDownload(SearchViewModelOnResumeDownloadClosure1x1(networkWarning))
        }, {
            downloadManager.remove(EntityKey("info_material", id))
        }))
    }

    fun onUpdateClick(id: Int, networkWarning: () -> Unit) {
        dialog(UpdateDialog({
            onDownload(SearchViewModelOnUpdateClickClosure1x1(networkWarning))
        }, {
            downloadManager.remove(EntityKey("info_material", id))
        }))
    }

    fun onRemoveDownload(id: Int, title: String) {
        // The size shown falls back to 0 when the manager has no downloadable for the id. The
        // analytics event follows the removal.
        dialog(DeleteDialog(title, getDownloadable(id)?.size ?: 0L, {
            downloadManager.remove(EntityKey("info_material", id))
            analyticService.sendDeleteMaterialEvent()
        }))
    }

    /**
     * Every lookup in this view model uses the "info_material" type with the material id, and a
     * null result means the manager has no entry for the key.
     */
    private fun getDownloadable(id: Int): Downloadable? {
        return downloadManager.getDownload(EntityKey("info_material", id))?.downloadable
    }

    /**
     * Uses the manager's overload taking id, type and downloadable rather than an EntityKey.
     */
    private fun removeDownloading(id: Int, type: String, downloadable: Downloadable) {
        downloadManager.remove(id, type, downloadable)
    }

    /**
     * The image is added only when it has some size and the attachment only when it is not empty,
     * so the content list can hold zero, one or two entries. Exactly one ItemDownload, keyed like
     * the other lookups, is handed to downloadsHandler.
     */
    fun handleDownload(moduleId: Int, item: InfoSearchModel) {
        val images = mutableListOf<Image>()
        val attachments = mutableListOf<ApiFileDownloadable>()
        item.image?.takeIf { it.hasAnySize() }?.run { images.add(this) }
        item.attachment?.takeIf { !it.isEmpty }?.run { attachments.add(ApiFileDownloadable(this)) }
        val downloadable = InfoDownloadable(-1, item.id, images + attachments, false, "info_material")
        downloadsHandler.handle(
            listOf(
                ItemDownload(
                    EntityKey("info_material", item.id),
                    item.title,
                    moduleId,
                    item.image,
                    downloadable,
                    0L
                )
            )
        )
    }

    /**
     * The branch depends on the manager's status string for the item's key. A status not listed
     * matches nothing, because the when has no else, and the tap does nothing. For "none", the
     * item is first registered through handleDownload and then passed through onDownload, which
     * opens the network warning only when online.
     */
    fun onDownloadCLick(moduleId: Int, item: InfoSearchModel) {
        when (downloadManager.getStatus(EntityKey("info_material", item.id))) {
            "downloading" -> onPauseDownload(item.id, item.title)
            "error_network" -> onErrorDownload(item.id)
            "paused" -> onResumeDownload(item.id, item.title) { dialog(NetworkWarningDialog(SearchViewModelOnDownloadCLickClosure2x1(this, item))) }
            "need_update" -> onUpdateClick(item.id) { dialog(NetworkWarningDialog(SearchViewModelOnDownloadCLickClosure3x1(this, item))) }
            "in_queue" -> onRemoveFromQueueDownload(item.id, item.title)
            "none" -> {
                handleDownload(moduleId, item)
                onDownload {
                    dialog(NetworkWarningDialog(SearchViewModelOnDownloadCLickClosure1x1(this, item)))
                }
            }
            "download" -> onRemoveDownload(item.id, item.title)
            "error_no_space" -> onErrorNoSpace()
        }
    }

    /**
     * The listener is unregistered before super.onCleared runs.
     */
    override fun onCleared() {
        downloadManager.unregisterProgressListener(progressListener)
        super.onCleared()
    }
}
