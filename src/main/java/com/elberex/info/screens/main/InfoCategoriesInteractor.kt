/*
 * Loads information categories from a compound repository, turns them into component lists for a
 * screen, and refreshes each item's download progress, status and description from a download
 * manager. It also passes download commands (start, immediate start, pause, remove) and queue,
 * storage and network queries straight through. In getCategories, the repository's lifecycle
 * callbacks are forwarded to the caller's listener. On success, downloadables are recalculated,
 * the data is converted, and for non-cache results each item gets updateDownloadableState and then
 * updateDownloadProgress. Dependencies come from the application assembly: the first four at
 * construction, the rest lazily on first access.
 */
package com.elberex.info.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.MemoryService
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.Downloadable
import com.elberex.info.services.DownloadProgressListener
import com.elberex.info.services.InfoCategoryListConverter
import com.elberex.info.services.InfoStringProvider
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import com.elberex.screens.types.base.interactor.Interactor

class InfoCategoriesInteractor : Interactor() {

    private val infoStringProvider =
        BaseApp.getApplication().assembly.getInstance(InfoStringProvider::class.java)

    private val compoundRepository =
        BaseApp.getApplication().assembly.getInstance(InfoCompoundRepository::class.java)

    private val categoryConverter =
        BaseApp.getApplication().assembly.getInstance(InfoCategoryListConverter::class.java)

    /**
     * Looked up as the boxed Boolean class, since the named-instance lookup works with object
     * types rather than the primitive.
     */
    private val isTablet: Boolean = BaseApp.getApplication().assembly.getNamedInstance(
        Boolean::class.javaObjectType,
        IsTablet::class.java
    )

    /**
     * Lazy, so this and the following three lookups happen only when a download, network or
     * storage method first needs them.
     */
    private val networkStateProvider: NetworkStateProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    }

    private val memoryService: MemoryService by lazy {
        BaseApp.getApplication().assembly.getInstance(MemoryService::class.java)
    }

    private val stringProvider: StringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    }

    private val downloadManager: DownloadManager by lazy {
        BaseApp.getApplication().assembly.getInstance(DownloadManager::class.java)
    }

    fun registerProgressListener(listener: DownloadProgressListener) {
        downloadManager.registerProgressListener(listener)
    }

    fun unregisterProgressListener(listener: DownloadProgressListener) {
        downloadManager.unregisterProgressListener(listener)
    }

    /**
     * Null entries in args are dropped before the remaining arguments are handed to the repository
     * as an array.
     */
    fun getCategories(listener: EmitListener<List<ComponentData>>, vararg args: Any?) {
        compoundRepository.getData(
            EmitBuilder<InfoDatabaseData>()
                .onStart {
                    listener.onStart()
                }
                .onError {
                    listener.onError(it)
                }
                .onSuccess { data, source ->
                    data.categories.forEach {
                        // Runs before conversion, so the converter sees downloadables recalculated
                        // for the tablet or phone layout.
                        it.recalculateDownloadable(isTablet)
                    }
                    val converted = categoryConverter.convert(data)
                    // Cached data keeps its stored download state
                    if (source != Source.CACHE) {
                        // The order matters: updateDownloadProgress reads the progress count and
                        // status string that updateDownloadableState has just written, so swapping
                        // the calls would build descriptions from stale values.
                        converted.forEach {
                            updateDownloadableState(it)
                            updateDownloadProgress(it)
                        }
                    }
                    listener.onSuccess(converted, source)
                }
                .onCompleted {
                    listener.onCompleted()
                }
                .build(),
            args.filterNotNull().toTypedArray()
        )
    }

    /**
     * Rebuilds an item's description text from its stored status and progress. It leaves the item
     * untouched when the downloadable, status component or progress component is missing.
     */
    fun updateDownloadProgress(componentData: ComponentData) {
        componentData.getComponent<DownloadableComponent>()?.downloadable?.let { downloadable ->
            val status =
                componentData.getComponent<DownloadStatusStringComponent>()?.status ?: return

            val progressComponent = componentData.getComponent<ProgressComponent>() ?: return

            // The float progress is truncated to a whole number. For example, a count of 45.9
            // becomes 45.
            val count = progressComponent.count.toInt()

            val size = downloadable.size

            val readableSize = FileSizeUtils.readableFileSizeAdvertised(
                size,
                stringProvider.getSizeUnitList()
            )

            // The division happens before the multiplication. With size 1,000 and count 45, the
            // downloaded amount is 1,000 / 100 * 45 = 450.
            val downloadedSize = FileSizeUtils.readableFileSizeAdvertised(
                size / 100 * count,
                stringProvider.getSizeUnitList()
            )

            // Starts from the existing description, or an empty string if there is none. This is
            // the text kept when no status case applies.
            var actualDescription =
                componentData.getComponent<DescriptionComponent>()?.description ?: ""

            // Only items carrying an ApiFileComponent get status-based text. An unrecognised
            // status also falls back to the existing description.
            if (componentData.getComponent<ApiFileComponent>() is ApiFileComponent) {
                actualDescription = when (status) {
                    "none" -> infoStringProvider.getDownloadString(readableSize)
                    "in_queue" -> infoStringProvider.getDownloadInQueueString()
                    "error_no_space" -> infoStringProvider.getProblemNoSpace()
                    "error_network" -> infoStringProvider.getProblemWithDownload()
                    "downloading" -> infoStringProvider.getDownloadingString(
                        downloadedSize,
                        readableSize
                    )
                    "paused" -> infoStringProvider.getDownloadPausedString()
                    "download" -> infoStringProvider.getDownloadedString(readableSize)
                    "need_update" -> infoStringProvider.getUpdate()
                    else -> actualDescription
                }
            }

            // Written back even when the text is unchanged, so every item that reaches this point
            // gets a DescriptionComponent.
            componentData += DescriptionComponent(actualDescription)
        }
    }

    /**
     * Copies the download manager's current progress and real status into the item's existing
     * components. Missing components are skipped, not created.
     */
    fun updateDownloadableState(componentData: ComponentData) {
        componentData.getComponent<DownloadableComponent>()?.downloadable?.let { downloadable ->
            val actualProgress = getProgress(downloadable)
            val status = getStatus(downloadable)
            componentData.getComponent<ProgressComponent>()?.let {
                // Integer progress is stored as a float. For example, 45 becomes 45.0, which
                // updateDownloadProgress later truncates back to 45.
                it.count = actualProgress.toFloat()
            }
            componentData.getComponent<DownloadStatusStringComponent>()?.let {
                it.status = status
            }
        }
    }

    /**
     * Uses the first value of the storage info pair with a strict comparison. With 500 available,
     * a size of 500 returns false and a size of 499 returns true.
     */
    fun hasFreeSpace(size: Long): Boolean {
        return memoryService.getStorageInfo().first > size
    }

    fun isOnline(): Boolean = networkStateProvider.isConnected()

    fun download(downloadable: Downloadable) {
        downloadManager.download(downloadable)
    }

    fun pauseDownloading(
        id: Int,
        type: String
    ) {
        downloadManager.pause(
            id,
            type
        )
    }

    fun removeDownloading(id: Int,
                          type: String,
                          downloadable: Downloadable) {
        downloadManager.remove(
            id,
            type,
            downloadable
        )
    }

    /**
     * Returns whatever the download manager last recorded, which may be null.
     */
    fun getCurrentDownloadable(): Downloadable? {
        return downloadManager.lastDownloadable
    }

    private fun getStatus(downloadable: Downloadable): String {
        return downloadManager.getRealStatus(downloadable)
    }

    private fun getProgress(downloadable: Downloadable): Int {
        return downloadManager.getActualProgress(downloadable)
    }

    fun downloadImmediately(downloadable: Downloadable) {
        downloadManager.downloadImmediately(downloadable)
    }

    /**
     * Treats the queue as empty exactly when the download manager has no last downloadable, the
     * same value getCurrentDownloadable returns.
     */
    fun isEmptyQueue(): Boolean {
        return downloadManager.lastDownloadable == null
    }
}
