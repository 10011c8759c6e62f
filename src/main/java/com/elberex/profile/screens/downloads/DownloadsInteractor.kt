/*
 * Builds the component data for a downloads screen and passes user actions on to the download
 * manager. Stored downloads are read after an info-material migration, turned into components,
 * then split by their status string into a downloading group and a downloaded group using
 * downloadedStatus. Refreshing one item takes two steps: updateDownloadableState copies the
 * manager's current quality, progress and status into the item's components, and setDownloadStatus
 * then builds the description text and status components from those values. Services come from the
 * application assembly, some when the object is built and the rest lazily on first use.
 */
package com.elberex.profile.screens.downloads

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.MaterialQuality
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.providers.FilterItem
import com.elberex.core.providers.MemoryService
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.Downloadable
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.repo.InfoRepository
import com.elberex.profile.utils.IProfileInteractorContextService
import com.elberex.profile.utils.ProfileResourceManager
import com.elberex.screens.types.base.interactor.Interactor
import java.util.Locale

/**
 * Keeps no per-item download state of its own; item state lives in the ComponentData passed in,
 * and the manager is asked for live values.
 */
class DownloadsInteractor : Interactor() {

    /**
     * Taken from the assembly when the object is built, so the assembly must already be set up
     * when this interactor is created.
     */
    private val contextInteractor: IProfileInteractorContextService =
        BaseApp.application.assembly.getInstance(IProfileInteractorContextService::class.java)

    private val downloadsProvider: DownloadsProvider by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure)

    internal val profileStringProvider: ProfileResourceManager =
        BaseApp.application.assembly.getInstance(ProfileResourceManager::class.java)

    internal val stringProvider: StringProvider by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure2)

    internal val iconProvider: ContentIconProvider =
        BaseApp.application.assembly.getInstance(ContentIconProvider::class.java)

    private val downloadManager: DownloadManager by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure3)

    private val networkStateProvider: NetworkStateProvider by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure4)

    private val memoryService: MemoryService by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure5)

    internal val manager: ConfigurationManager by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure6)

    private val infoCompoundProvider: InfoCompoundProvider by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure7)

    private val infoRepository: InfoRepository by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure8)

    /**
     * Statuses that count as finished. "deleted" is one of them, so unavailable items go to the
     * downloaded group and are handled by removeAllDownloads, not cancelAllDownloads.
     */
    val downloadedStatus = listOf(
        "download",  // Загружено
        "need_update",  // Загружено
        "deleted" // Загружено
    )

    private val filterProvider: FilterByContentTypeProvider by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure9)

    fun isOnline() = networkStateProvider.isConnected()

    /**
     * Keeps items whose status is not in downloadedStatus, including items with no status
     * component or a null status. With statuses downloading, paused and download, two items are
     * kept and the title gets the count 2. Returns null when none are kept.
     */
    fun getDownloadingGroup(items: List<ComponentData>): ComponentData? {
        val itemsDownloading =
            items.filter { (it.data.get(DownloadStatusStringComponent::class.java) as? DownloadStatusStringComponent)?.status !in downloadedStatus }
        return if (itemsDownloading.isNotEmpty()) {
            ComponentData {
                +TypeStringComponent("downloading")
                +TitleComponent(profileStringProvider.getDownloading(itemsDownloading.size))
                +DescriptionComponent(profileStringProvider.getCancelAll())
                +ListComponent(itemsDownloading)
            }
        } else null
    }

    /**
     * Uses the opposite test from getDownloadingGroup, and a null status is never "in" the list,
     * so each item lands in exactly one of the two groups.
     */
    fun createDownloadedGroup(items: List<ComponentData>): ComponentData? {
        val itemsDownloaded =
            items.filter { (it.data.get(DownloadStatusStringComponent::class.java) as? DownloadStatusStringComponent)?.status in downloadedStatus }
        return if (itemsDownloaded.isEmpty()) {
            null
        } else {
            ComponentData(
                DownloadsInteractorCreateDownloadedGroupClosure3x1(
                    itemsDownloaded,
                    this@DownloadsInteractor
                )
            )
        }
    }

    /**
     * A queued entry with a null downloadable counts as 0; entries of 100 and 250 give 350.
     */
    fun getDownloadsInQueueSize() = downloadManager.getDownoadsInQueue().sumOf { it.downloadable?.size ?: 0L }

    suspend fun getDownloads(): List<ComponentData> {
        // The migration is awaited before the provider is read, on every call.
        infoRepository.migrateInfoMaterials()
        // Entries whose downloadable size is 0 are dropped. An entry with a null downloadable is
        // kept, because null is not equal to 0L.
        return downloadsProvider.getDownloadsWithoutNone()
            .sortedWith(DownloadsInteractorGetDownloadsInlinedSortedByClosure())
            .mapNotNull { download ->
                (if (download.downloadable?.size == 0L) {
                    null
                } else {
                    ComponentData(DownloadsInteractorGetDownloadsClosure3x1(download, this@DownloadsInteractor))
                })
            }
    }

    fun download(downloadable: Downloadable) = downloadManager.download(downloadable)

    fun downloadImmediatly(downloadable: Downloadable) =
        downloadManager.downloadImmediately(downloadable)

    fun removeDownloading(id: Int, type: String, downloadable: Downloadable) =
        downloadManager.remove(id, type, downloadable)

    fun pauseDownloading(id: Int, type: String) = downloadManager.pause(id, type)

    fun unregisterDownloadsListener(listener: DownloadProgressListener) =
        downloadManager.unregisterProgressListener(listener)

    fun registerDownloadsListener(listener: DownloadProgressListener) =
        downloadManager.registerProgressListener(listener)

    /**
     * Returns an Int that setDownloadStatus later treats as a percentage, via ProgressComponent.
     */
    fun getProgress(downloadable: Downloadable): Int = downloadManager.getActualProgress(downloadable)

    /**
     * The returned string is one of the status values matched in setDownloadStatus and in
     * downloadedStatus.
     */
    fun getStatus(downloadable: Downloadable): String = downloadManager.getRealStatus(downloadable)

    /**
     * First asks the queue for the entry with the same id and type, and uses its current quality
     * if it equals the argument and supports qualities. Otherwise it walks qualities in list order
     * and returns the first whose status is downloading, paused or download. With qualities [hd,
     * sd] where only sd is paused, the result is "sd". need_update and error statuses never match,
     * so such items fall through to the empty result.
     */
    fun getDownloadedQuality(downloadable: QualityDownloadable): String {
        val currentDownloadable =
            contextInteractor.getDownloadableFromQueue<Downloadable>(downloadable.id, downloadable.type)
        // == uses the equals of the downloadable types.
        if (currentDownloadable == downloadable) {
            if (currentDownloadable is QualityDownloadable) return currentDownloadable.getQuality()
        }
        downloadable.qualities.forEach {
            val status = getStatus(downloadable.getForQuality(it))
            if (status == "downloading"
                || status == "paused"
                || status == "download"
            ) return it
        }
        return ""
    }

    /**
     * Compares with the first value of the storage info using strict greater-than, so a size
     * exactly equal to it gives false.
     */
    fun hasFreeSpace(size: Long) = memoryService.getStorageInfo().first > size

    /**
     * Does nothing unless the item has a downloadable, a status and a progress count, and the
     * downloadable supports qualities. When it runs, ASSIGNED is added first, then any PASSED or
     * FAILURE status from the chosen branch, and the description last.
     */
    fun setDownloadStatus(componentData: ComponentData) {
        componentData.apply {
            (componentData.data.get(DownloadableComponent::class.java) as? DownloadableComponent)?.downloadable?.let { downloadable ->
                (componentData.data.get(DownloadStatusStringComponent::class.java) as? DownloadStatusStringComponent)?.status?.let { status ->
                    (componentData.data.get(ProgressComponent::class.java) as? ProgressComponent)?.count?.let { progressCount ->
                        (downloadable as? QualityDownloadable)?.let { quality ->
                            val progress = progressCount.toInt()
                        // qualityType is used below both for the quality check and for the hd/sd
                        // suffix on finished items.
                        val qualityType = quality.getQuality()
                        // The full size is formatted once and used by the downloading, need_update
                        // and download branches.
                        val fullSize = FileSizeUtils.readableFileSizeAdvertised(quality.size)
                        // Divides before multiplying: size 1050 at progress 40 gives 1050 / 100 =
                        // 10, then 10 * 40 = 400. The progress was cut from Float to Int first, so
                        // 39.9 becomes 39.
                        val downloadedSize = FileSizeUtils.readableFileSizeAdvertised(quality.size / 100 * progress)
                        this += StatusComponent(StatusMaterial.ASSIGNED)
                        this += DescriptionComponent(
                            when (status) {
                                "downloading" ->
                                    if (MaterialQuality.isQuality(qualityType)) {
                                        // The quality label is added only when
                                        // MaterialQuality.isQuality accepts it, and it is
                                        // uppercased with the default locale.
                                        stringProvider.getDownloadingWithQuality(
                                            downloadedSize,
                                            fullSize,
                                            qualityType.uppercase(Locale.getDefault())
                                        ).also { this += StatusComponent(StatusMaterial.PASSED) }
                                    } else stringProvider.getDownloading(
                                        downloadedSize,
                                        fullSize
                                    ).also { this += StatusComponent(StatusMaterial.PASSED) }
                                "error_network" ->
                                    profileStringProvider.getProblemWithDownload().also {
                                        // A network error is the only branch besides
                                        // error_no_space that adds a FAILURE status.
                                        this += StatusComponent(StatusMaterial.FAILURE)
                                    }
                                "paused" ->
                                    profileStringProvider.getOnPause().also {
                                        // A paused item is marked PASSED, like an active download.
                                        this += StatusComponent(StatusMaterial.PASSED)
                                    }
                                "need_update" ->
                                    "$fullSize, ${profileStringProvider.getUpdate()}".also {
                                        // An item needing an update shows its full size followed
                                        // by the update text.
                                        this += StatusComponent(StatusMaterial.PASSED)
                                    }
                                "in_queue" ->
                                    profileStringProvider.getInQueue()
                                "download" ->
                                    "$fullSize${
                                        when (qualityType) {
                                        "hd" -> ", ${"hd".uppercase(Locale.getDefault())}"
                                        "sd" -> ", ${"sd".uppercase(Locale.getDefault())}"
                                            else -> ""
                                        }
                                    }"
                                "error_no_space" -> {
                                    // in_queue, download, deleted and unknown statuses add no
                                    // second status component, so they keep only ASSIGNED;
                                    // error_no_space adds FAILURE here.
                                    profileStringProvider.getProblemNoSpace().also {
                                        this += StatusComponent(StatusMaterial.FAILURE)
                                    }
                                }
                                "deleted" -> {
                                    // Any status not listed above gives an empty description.
                                    profileStringProvider.getUnavailable()
                                }
                                else -> ""
                            },
                        )
                    }
                }
            }
        }
        }
    }

    /**
     * May be null; the value is whatever the manager last stored.
     */
    fun getCurrentDownloadable(): Downloadable? {
        return downloadManager.lastDownloadable
    }

    /**
     * Reads only what the components already hold, so call updateDownloadableState first to get
     * fresh values.
     */
    fun updateDownloadProgress(componentData: ComponentData) = setDownloadStatus(componentData)

    /**
     * The quality is set first, so progress and status are read from the same object after its
     * quality changes. Components that are missing are skipped without error; progress is stored
     * as a Float.
     */
    fun updateDownloadableState(componentData: ComponentData) {
        (componentData.data.get(DownloadableComponent::class.java) as? DownloadableComponent)
            ?.downloadable?.let { downloadable ->
                (downloadable as? QualityDownloadable)?.let { it.setQuality(getDownloadedQuality(it)) }
                getProgress(downloadable).also { progress ->
                    getStatus(downloadable).also { status ->
                        (componentData.data.get(ProgressComponent::class.java) as? ProgressComponent)?.count = progress.toFloat()
                        (componentData.data.get(DownloadStatusStringComponent::class.java) as? DownloadStatusStringComponent)?.status = status
                    }
                }
            }
    }

    /**
     * Items missing an id, type, downloadable or status are skipped. Only unfinished items are
     * removed, which matches the getDownloadingGroup split.
     */
    fun cancelAllDownloads(downloadables: List<ComponentData>) =
        downloadables.forEach { component ->
            (component.data.get(IdComponent::class.java) as? IdComponent)?.id?.let { id ->
                (component.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type?.let { type ->
                    (component.data.get(DownloadableComponent::class.java) as? DownloadableComponent)?.downloadable?.let { downloadable ->
                        (component.data.get(DownloadStatusStringComponent::class.java) as? DownloadStatusStringComponent)?.status?.let { status ->
                            if (status !in downloadedStatus) {
                                downloadManager.remove(id, type, downloadable)
                            }
                        }
                    }
                }
            }
        }

    /**
     * Only finished items (download, need_update, deleted) are removed, so the same list can be
     * passed to both bulk actions without one undoing the other's choice.
     */
    fun removeAllDownloads(downloadables: List<ComponentData>) =
        downloadables.forEach { component ->
            (component.data.get(IdComponent::class.java) as? IdComponent)?.id?.let { id ->
                (component.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type?.let { type ->
                    (component.data.get(DownloadableComponent::class.java) as? DownloadableComponent)?.downloadable?.let { downloadable ->
                        (component.data.get(DownloadStatusStringComponent::class.java) as? DownloadStatusStringComponent)?.status?.let { status ->
                            if (status in downloadedStatus) {
                                downloadManager.remove(id, type, downloadable)
                            }
                        }
                    }
                }
            }
        }

    /**
     * Items without a type are dropped. Items without a ModuleComponent still give an entry with a
     * null module id, because the inner call is .let and not ?.let. toSet keeps the first
     * occurrence of each entry as judged by its equals, and it keeps input order.
     */
    fun getFilters(component: List<ComponentData>): List<FilterItem> {
        val modules: MutableSet<FilterContentByModuleId> =
            component.map { item ->
                (item.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type?.let { contentType ->
                    (item.data.get(ModuleComponent::class.java) as? ModuleComponent)?.moduleId.let {
                        FilterContentByModuleId(
                            contentType,
                            it,
                        )
                    }
                }
            }.filterNotNull().toSet().toMutableSet()

        // Because the set keeps input order, this finds the first info or info_material item in
        // the input list.
        val infoType = modules.find { it.contentType == "info" || it.contentType == "info_material" }

        // Every entry sharing the info module id is dropped, whatever its content type. The single
        // info entry found above is then added back, so both "info" and "info_material" items give
        // one filter. With no info entry, infoType is null and nothing is removed.
        infoType?.let { info ->
            modules.removeAll { it.moduleId == info.moduleId }
            modules.add(info)
        }

        // The merged and de-duplicated entries are turned into filter items by the provider.
        return filterProvider.getFilters(modules.toList())
    }

    /**
     * Only forwards the lookup; how a material id with no category is handled depends on the
     * compound provider.
     */
    fun getInfoCategoryByMaterialId(materialId: Int) =
        infoCompoundProvider.getCategoryIdByMaterialId(materialId)
}
