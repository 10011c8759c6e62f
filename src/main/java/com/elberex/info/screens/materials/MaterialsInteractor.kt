package com.elberex.info.screens.materials

import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.IsPreviousStatusNeedUpdate
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ProgressDescriptionComponent
import com.elberex.core.data.RootIdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.getModuleConfiguration
import com.elberex.core.lazyInject
import com.elberex.core.providers.AdaptationLinkProvider
import com.elberex.core.providers.MemoryService
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.infoMaterialFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.search.api.SearchApiService
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.Downloadable
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.local.InfoSubCategory
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.DownloadProgressListener
import com.elberex.info.services.InfoMaterialListConverter
import com.elberex.info.services.InfoMaterialMapper
import com.elberex.info.services.InfoStringProvider
import com.elberex.info.services.InfoSubCategoryMapper
import com.elberex.info.services.RedirectToHtmlException
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import com.elberex.info.services.repo.InfoRepository
import com.elberex.info.services.repo.InfoStatisticSendRepository
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * Serves the materials screen: category and search loading, favorites, view statistics and
 * downloads. Subcategory groups are returned as maps from a subcategory component to its material
 * components, and download state is written back into the ComponentData objects that callers pass
 * in.
 */
class MaterialsInteractor @Inject constructor(
    private val adaptationLinkProvider: AdaptationLinkProvider
) : Interactor() {

    /**
     * Values for the type argument of getSubCategories. Only SEARCH_VIEW is compared there, so
     * CATEGORY_VIEW and any other value take the category branch.
     */
    public companion object {
        public const val SEARCH_VIEW: Int = 0
        public const val CATEGORY_VIEW: Int = 2
    }


    /**
     * Turns an InfoSubCategory into a group ComponentData. It is used by offline search and for
     * the groups built from online search items.
     */
    private val mapper: InfoSubCategoryMapper =
        BaseApp.getApplication().assembly.getInstance(InfoSubCategoryMapper::class.java)
    private val materialMapper = InfoMaterialMapper()
    private val subCategoryConverter: InfoMaterialListConverter =
        BaseApp.getApplication().assembly.getInstance(
            InfoMaterialListConverter::class.java
        )
    private val compoundRepository: InfoCompoundRepository =
        BaseApp.getApplication().assembly.getInstance(
            InfoCompoundRepository::class.java
        )
    private val compoundProvider: InfoCompoundProvider =
        BaseApp.getApplication().assembly.getInstance(
            InfoCompoundProvider::class.java
        )
    private val favoritesService: FavoritesService =
        BaseApp.getApplication().assembly.getInstance(
            FavoritesService::class.java
        )
    private val sendRepository: InfoStatisticSendRepository =
        BaseApp.getApplication().assembly.getInstance(InfoStatisticSendRepository::class.java)
    private val infoStringProvider: InfoStringProvider =
        BaseApp.getApplication().assembly.getInstance(InfoStringProvider::class.java)
    private val stringProvider by lazyInject<StringProvider>()
    private val networkStateProvider by lazyInject<NetworkStateProvider>()
    private val memoryService by lazyInject<MemoryService>()
    private val downloadManager by lazyInject<DownloadManager>()
    /**
     * Material components from every page of the current online search; cleared when page 1 or
     * lower is requested.
     */
    private val searchMaterialCache: MutableList<ComponentData> = arrayListOf()
    /**
     * Group components for the subcategories seen across the pages of the current online search,
     * cleared together with searchMaterialCache.
     */
    private val searchSubCategoryCache: MutableList<ComponentData> = arrayListOf()

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }

    fun registerProgressListener(listener: DownloadProgressListener) {
        downloadManager.registerProgressListener(listener)
    }

    fun unregisterProgressListener(listener: DownloadProgressListener) {
        downloadManager.unregisterProgressListener(listener)
    }

    /**
     * Loads categories from compoundRepository, filtered by CategoryID when id is non-null; a null
     * id passes an empty argument array. Start, error and completion go straight to the listener;
     * only the success path builds the result map.
     */
    fun getSubCategories(
        id: Int?,
        minimalVisibleItems: Int,
        type: Int,
        listener: EmitListener<Pair<InfoCategory?, Map<ComponentData, List<ComponentData>>>>
    ) {
        compoundRepository.getData(
            EmitBuilder<InfoDatabaseData>()
                .onStart(MaterialsInteractorGetSubCategoriesClosure(listener))
                .onError(MaterialsInteractorGetSubCategoriesClosure2(listener))
                .onSuccess { data, source ->
                    val materials = data.categories
                        .flatMap { category -> category.subcategories }
                        .flatMap { subcategory -> subcategory.materials }
                    // Runs on every material of every loaded category before convert(data), which
                    // reads the same data object.
                    materials.forEach { it.recalculateDownloadable() }
                    // Null when id is null or matches no loaded category; the listener then gets a
                    // null first value in the pair.
                    val category = data.categories.find { it.id == id }

                    // Throwing here leaves the success handler before listener.onSuccess. How the
                    // exception reaches the caller is left to the repository and EmitBuilder.
                    if (category?.html != null) throw RedirectToHtmlException("Category is Html")

                    val components = subCategoryConverter.convert(data)
                    // In search view, every group's new-count is set to 0, and download progress
                    // and state are not refreshed.
                    if (type == SEARCH_VIEW)
                        components.mapNotNull { it[IsNewCountComponent::class] }
                            .forEach { it.count = 0 }
                    else {
                        components
                            .forEach { subcategory ->
                                subcategory[ListComponent::class]?.items?.let {
                                    // Only items at index minimalVisibleItems and later are
                                    // checked. With 3 visible and 5 items, indices 3 and 4 decide;
                                    // if neither is new, the group loses its new-count. If
                                    // minimalVisibleItems is at least the list size, the range is
                                    // empty and the count is always removed.
                                    var hasNew = false
                                    for (i in minimalVisibleItems until it.size) {
                                        if (it[i].contains(IsNewComponent))
                                            hasNew = true
                                    }
                                    if (!hasNew) subcategory -= IsNewCountComponent::class.java
                                    // updateDownloadProgress builds the description from the
                                    // status and progress the component holds now. Only then does
                                    // updateDownloadableState overwrite them with the download
                                    // manager's values.
                                    for (component in it) {
                                        updateDownloadProgress(component)
                                        updateDownloadableState(component)
                                    }
                                }
                            }
                    }
                    // mapComponents drops every group whose item list is empty.
                    listener.onSuccess(Pair(category, mapComponents(components)), source)
                }
                .onCompleted(MaterialsInteractorGetSubCategoriesClosure4(listener))
                .build(),
            id?.let { arrayOf<Any>(InfoRepository.CategoryID(id)) } ?: arrayOf()
        )
    }

    /**
     * A group without a ListComponent maps to an empty list and is then filtered out. toMap keeps
     * list order, and for groups that are equal as keys the last one wins.
     */
    private fun mapComponents(list: List<ComponentData>): Map<ComponentData, List<ComponentData>> {
        val components = list.map { it to (it[ListComponent::class]?.items ?: listOf()) }.toMap()
        return components.filterValues { it.isNotEmpty() }
    }

    /**
     * Returns without any change if the id, root id, parent id or title is missing; the image may
     * be null. The root id serves as the category id and for the name lookup, and the subcategory
     * name is always sent empty.
     */
    suspend fun updateIsFavorite(data: ComponentData, isFavorite: Boolean) {
        val id = data[IdComponent::class]?.id ?: return
        val rootId = data[RootIdComponent::class]?.id ?: return
        val parentId = data[ParentIdComponent::class]?.id ?: return
        val title = data[TitleComponent::class]?.title ?: return
        val imageUrl = data[ImageComponent::class]?.image
        val categoryName = compoundProvider.getCategoryName(rootId)
        favoritesService.updateFavorite(
            infoMaterialFavorite(
                id = id,
                name = title,
                image = imageUrl,
                categoryId = rootId,
                categoryName = categoryName,
                subcategoryId = parentId,
                subcategoryName = "",
                isFavorite = isFavorite
            )
        )
    }

    /**
     * Fetches the material from the repository only when the provider does not already have it.
     * The EmitBuilder carries no callbacks, so nothing about the fetch is reported back.
     */
    internal suspend fun receiveMaterial(id: Int) {
        if (!compoundProvider.materialExists(id)) {
            compoundRepository
                .updatedAtData(
                    EmitBuilder<InfoDatabaseData>().build(),
                    arrayOf(InfoRepository.MaterialID(id))
                )
        }
    }

    /**
     * Stores the view with the current time in whole seconds, then calls sendData after the store
     * has finished.
     */
    suspend fun updateViewDate(id: Int) {
        compoundProvider
            .addMaterialStatisticView(InfoMaterialViewDate(id, SystemExt.currentTimeSeconds().toInt()))
        sendRepository.sendData()
    }
    /**
     * A null url is passed on as an empty string.
     */
    suspend fun getExternalLink(url: String?, withToken:Boolean): String {
        return adaptationLinkProvider.get(url ?: "", withToken)
    }

    suspend fun updateIsNew(moduleId: Int, id: Int, categoryId: Int) {
        compoundProvider.addMaterialStatisticIsNew(
            moduleId = moduleId,
            value = InfoMaterialIsNew(id = id),
            categoryId = categoryId
        )
    }

    fun getCategoryName(categoryId: Int): String = compoundProvider.getCategoryName(categoryId)

    /**
     * Needs a downloadable, a status string and a progress value; if any is missing the component
     * is left as it is. Progress is truncated to an Int percentage, so 42.7 becomes 42.
     */
    fun updateDownloadProgress(componentData: ComponentData) {
        val downloadable =
            componentData[DownloadableComponent::class]?.downloadable ?: return
        val status = componentData[DownloadStatusStringComponent::class]?.status ?: return
        val progress = componentData[ProgressComponent::class]?.count?.toInt() ?: return
        val size = FileSizeUtils.readableFileSizeAdvertised(downloadable.size,
            stringProvider.getSizeUnitList())
        // Bytes downloaded so far, derived from the percentage: size 250 at 40 gives 100.
        val sizeProgress = FileSizeUtils.readableFileSizeAdvertised(
            (downloadable.size * progress) / 100,
            stringProvider.getSizeUnitList()
        )
        // Statuses not listed in the when, such as "download", keep the component's own
        // description, or an empty string when it has none.
        var newDesc =
            componentData[DescriptionComponent::class]?.description ?: ""
        when (status) {
            "downloading" -> newDesc =
                infoStringProvider.getDownloadingString(sizeProgress, size)

            "paused" -> newDesc =
                infoStringProvider.getDownloadPausedString()

            "need_update" -> newDesc =
                infoStringProvider.getUpdate()

            "in_queue" -> newDesc =
                infoStringProvider.getDownloadInQueueString()

            "error_network" -> newDesc =
                infoStringProvider.getProblemWithDownload()

            "error_no_space" -> newDesc =
                infoStringProvider.getProblemNoSpace()
        }
        // The description is stored in its own component; DescriptionComponent itself is not
        // changed.
        componentData += ProgressDescriptionComponent(newDesc)
    }

    /**
     * Copies the download manager's actual progress and real status into the component, if the
     * component has a ProgressComponent and a DownloadStatusStringComponent to hold them.
     */
    fun updateDownloadableState(componentData: ComponentData) {
        val downloadable =
            componentData[DownloadableComponent::class]?.downloadable ?: return
        val progress = getProgress(downloadable)
        val status = getStatus(downloadable)
        componentData[ProgressComponent::class]?.count = progress.toFloat()
        componentData[DownloadStatusStringComponent::class]?.let {
            // The flag follows the status held before the overwrite. An old "need_update" adds the
            // flag, an old "download" removes it, and any other old status leaves it as it was.
            if (it.status == "need_update")
                componentData += IsPreviousStatusNeedUpdate
            if (it.status == "download")
                componentData -= IsPreviousStatusNeedUpdate
            it.status = status
        }
    }

    /**
     * The comparison is strict, so a size equal to the first value of getStorageInfo gives false.
     */
    fun hasFreeSpace(size: Long): Boolean {
        return memoryService.getStorageInfo().first > size
    }

    /**
     * Waits for the material to be fetched locally, if needed, before handing it to the download
     * manager.
     */
    suspend fun download(downloadable: Downloadable) {
        receiveMaterial(downloadable.id)
        downloadManager.download(downloadable)
    }

    fun pauseDownloading(id: Int, type: String) {
        downloadManager.pause(id, type)
    }

    fun removeDownloading(id: Int, type: String, downloadable: Downloadable) {
        downloadManager.remove(id, type, downloadable)
    }

    fun getCurrentDownloadable() = downloadManager.getLastDownloadable()

    fun getStatus(downloadable: Downloadable): String = downloadManager.getRealStatus(downloadable)

    private fun getProgress(downloadable: Downloadable) = downloadManager.getActualProgress(
        downloadable)

    fun downloadImmediately(downloadable: Downloadable) {
        downloadManager.downloadImmediately(downloadable)
    }

    /**
     * The queue counts as empty when the manager has no last downloadable.
     */
    fun isEmptyQueue(): Boolean {
        return downloadManager.getLastDownloadable() == null
    }

    /**
     * Sums the sizes of all materials whose real status is not "download"; components without a
     * downloadable add 0. With sizes 100 and 300, where the second has status "download", 100 is
     * formatted. A material listed in two groups is counted twice.
     */
    fun getNotDownloadedSizeMB(materials: Map<ComponentData, List<ComponentData>>): String {
        val components = materials.flatMap { it.value }
        val size =
            components.sumOf { it[DownloadableComponent::class]?.downloadable?.takeIf { downloadable -> getStatus(downloadable) != "download" }?.size ?: 0L }
        return FileSizeUtils.readableFileSizeAdvertised(size, stringProvider.getSizeUnitList())
    }

    fun updateStatus(id: Int, type: String, status: String) {
        downloadManager.updateStatus(id, type, status)
    }

    fun cancel() {
        compoundRepository.cancel()
    }


    /**
     * A null categoryId passes no ids to getCategories. The materials lists of the returned
     * subcategories are replaced in place by the filtered ones. A material matches if any of its
     * search strings contains the query, ignoring case, so an empty query keeps every material
     * that has at least one search string. Groups left empty drop out in mapComponents, and
     * lastPage is always true.
     */
    suspend fun getMaterialsBySearchOffline(
        query: String,
        categoryId: Int?
    ): SearchResult {
        val categories = compoundProvider.getCategories(*listOfNotNull(categoryId).toIntArray())
        val searchResults = categories.flatMap { category ->
            category.subcategories.forEach {
                it.materials = it.materials.filter { material ->
                    material.getSearchContent().any {
                        it.contains(query, ignoreCase = true)
                    }
                }
            }
            val subCategories = category.subcategories
                .sortedWith(MaterialsInteractorGetMaterialsBySearchOfflineLambdaInlinedSortedByDescendingClosure15x1())
                .map { mapper.map(it) }
            subCategories
        }
        return SearchResult(
            items = mapComponents(searchResults),
            lastPage = true
        )
    }

    class SearchResult(
        val items: Map<ComponentData, List<ComponentData>>,
        val lastPage: Boolean
    )

    /**
     * Resolved on first use, so offline-only searches never request it.
     */
    private val searchApiServices by lazyInject<SearchApiService>()
    // Resets the caches on the first page; falls back to offline search without a connection
    suspend fun getMaterialsBySearch(query: String, page: Int): SearchResult {
        /**
         * Offline, the page number is ignored and every match comes back at once.
         */
        return if (isOnline()) {
            if (page <= 1) {
                searchMaterialCache.clear()
                searchSubCategoryCache.clear()
            }
            // The search is limited to the current module's id and to the "info" content type.
            val modules = listOf(getModuleConfiguration().id.toString())
            val contentTypes = listOf("info")
            val response = searchApiServices.getMaterialsByQuery(modules, contentTypes, query, page)
            // A response without success gives an empty page, but the cached groups built so far
            // are still returned.
            val items = response.success?.items.orEmpty().map {
                val material = InfoMaterial(it)
                material.recalculateDownloadable()
                material
            }
            val components = items.map {
                val component = materialMapper.map(it)
                updateDownloadableState(component)
                component
            }
            // Equal components from earlier pages are removed and then added again at the end. The
            // cache holds no duplicates by equality and keeps the newest version.
            searchMaterialCache.removeAll(components)
            searchMaterialCache.addAll(components)
            // Each subcategory met in the results gets a group, named as the search answer names
            // it, that lists every cached material of that subcategory.
            response.success?.items.orEmpty().forEach { item ->
                val subcategoryId = item.additionalData?.subcategoryId ?: 0
                // Items without a subcategory id share group 0. A group is added only if no cached
                // group has that id, so the first name seen for an id is kept.
                if (searchSubCategoryCache.none { it[IdComponent::class]?.id == subcategoryId }) {
                    searchSubCategoryCache += mapper.map(InfoSubCategory().apply {
                        id = subcategoryId
                        name = item.additionalData?.subcategoryName.orEmpty()
                    })
                }
            }
            // Each page rebuilds every cached group's list from the whole material cache, matching
            // a material's parent id to the group id. Groups from earlier pages therefore keep
            // their materials, and groups with no match drop out in mapComponents.
            searchSubCategoryCache.forEach { subcategory ->
                subcategory += ListComponent(searchMaterialCache.filter { it[ParentIdComponent::class]?.id == subcategory[IdComponent::class]?.id })
            }
            SearchResult(
                items = mapComponents(searchSubCategoryCache),
                lastPage = response.success?.meta?.pagination?.run {
                    currentPage == pagesCount
                } ?: false
            )
        } else getMaterialsBySearchOffline(query, null)
    }
}
