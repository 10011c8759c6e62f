/*
 * Backs a screen that lists learning items grouped by category, with tag chips, filters, favorites
 * and navigation. Each emission of requestFlow, and each non-null filter change in filtersFlow,
 * reloads items from the repository. Each non-empty, named category gets its own replaying flow,
 * and the tags found in a load go into tagsFlow. getTagsFlow marks the chip whose id matches the
 * current filter's tag. Items only load once filtersFlow holds a value, set by requestSharedData
 * or a filter handler, and requestFlow has fired while a collector is active, because requestFlow
 * keeps no replay.
 */
package com.elberex.learningprograms.screens.learning_items_list

import androidx.lifecycle.viewModelScope
import com.elberex.categories.data.model.CategoryModel
import com.elberex.categories.data.model.TagModel
import com.elberex.commonresources.data.api.Image
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.learningProgramFavorite
import com.elberex.core.services.favorites.learningTrackFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.api.LearningItemFilterQuery
import com.elberex.learningprograms.data.model.LearningItemsSharedFilterModel
import com.elberex.learningprograms.data.models.LearningItemModel
import com.elberex.learningprograms.data.repository.LearningItemSharedFilterRepository
import com.elberex.learningprograms.data.repository.LearningItemsRepository
import com.elberex.learningprograms.screens.learning_items_list.model.LearningCategoryUiModel
import com.elberex.learningprograms.screens.learning_items_list.model.TagUiModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LearningItemsListViewModel(
        internal val sharedDataRepository: LearningItemSharedFilterRepository,
        internal val learningItemsRepository: LearningItemsRepository,
        private val moduleProvider: ModuleDescriptionProvider,
        private val isNewEntityRepository: IsNewEntityRepository,
        private val favoritesService: FavoritesService,
        private val networkStateManager: NetworkStateProvider
) : ElberexViewModel() {
    /**
     * Title and new-content flag that requestToolbar emits.
     */
    class ToolbarState(val title: String, val isNew: Boolean)

    /**
     * Has no replay, so a collector that subscribes after requestToolbar emits misses that
     * toolbar.
     */
    val toolbarState = MutableSharedFlow<ToolbarState>()
    /**
     * Stays null until shared filter data is loaded or changed; getItemsFlow waits for a non-null
     * value.
     */
    val filtersFlow = MutableStateFlow<LearningItemsSharedFilterModel?>(null)
    internal val tagsFlow = MutableStateFlow<List<TagModel>>(emptyList())

    /**
     * Keyed by category id and reused across reloads, so a category's UI model keeps receiving
     * fresh lists on the same flow.
     */
    private val itemsUpdateFlowMap = mutableMapOf<Int, MutableSharedFlow<List<LearningItemModel>>>()

    /**
     * Replay of 1 lets a collector that subscribes after a load still get that category's latest
     * list.
     */
    private fun getUpdateFlow(categoryId: Int): MutableSharedFlow<List<LearningItemModel>> =
            itemsUpdateFlowMap.getOrPut(categoryId) { MutableSharedFlow(1) }

    /**
     * The block reruns on every requestFlow emission and every non-null filter value, always using
     * the latest of each.
     */
    fun getItemsFlow(moduleId: Int, categoryId: Int? = null): Flow<List<LearningCategoryUiModel>> =
            combine(
                    requestFlow,
                    filtersFlow.filterNotNull()
            ) { _, filters ->
                val allTags = mutableSetOf<TagModel>()
                val items = try {
                    learningItemsRepository.getItems(
                        moduleId,
                        LearningItemFilterQuery.from(filters).apply {
                            // These assignments come after from(filters), so they replace whatever
                            // the query built from the filters held for these two fields.
                            this.categoryId = categoryId
                            this.isDirectAvailable = true
                        })
                } catch (e: Throwable) {
                    // Cancellation is rethrown so that stopping the collector cancels the load
                    // instead of being reported as an error.
                    if (e is CancellationException) throw e
                    // A failed load is shown and skipped, so the flow still answers the next request.
                    e.printStackTrace()
                    message(CommonMessage.error(e))
                    // The null is removed by filterNotNull below, so collectors keep the last list
                    // they received.
                    return@combine null
                }
                        .sortedBy { it.category.order }
                        .groupBy { it.category }
                        .mapNotNull { (category, items) ->
                            if (items.isEmpty() || category.name.isEmpty()) null
                            else {
                                // Items were sorted by category order before groupBy, which keeps
                                // keys in first-appearance order, so categories come out
                                // ascending. For example, orders 2, 1, 2 give the group for order
                                // 1 first, then one group holding both items with order 2.
                                val updateFlow = getUpdateFlow(category.id)
                                // The list is pushed to the category's flow before the UI model
                                // referencing it is returned.
                                updateFlow.emit(items)
                                // Tags from all items in kept categories are gathered into one set
                                // for the chip row.
                                items.flatMap { it.tags }.forEach {
                                    allTags += TagModel(it.id, it.name)
                                }
                                LearningCategoryUiModel(
                                        CategoryModel(category.id, category.name, category.order),
                                        updateFlow
                                )
                            }

                        }
                // Replaces the tag list with this load's tags only, so chips follow the current
                // result.
                tagsFlow.emit(allTags.toList())
                items
            }.filterNotNull().flowOn(Dispatchers.IO)

    /**
     * With null filters or no tagId, no chip is marked selected.
     */
    fun getTagsFlow(): Flow<List<TagUiModel>> = combine(
            tagsFlow,
            filtersFlow
    ) { tags, filters ->
        tags.map { TagUiModel(it, it.id == filters?.tagId) }
    }

    /**
     * Reads the stored filter on IO, then emits it on Main; this first emission lets getItemsFlow
     * start loading.
     */
    fun requestSharedData() {
        viewModelScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                sharedDataRepository.get()
            }.apply {
                filtersFlow.emit(this)
            }
        }
    }

    fun requestToolbar(moduleId: Int) {
        viewModelScope.launch {
            // If the module has no description, no toolbar state is emitted; a null title becomes
            // an empty string.
            moduleProvider.getModuleDescription(moduleId)?.apply {
                // The new flag comes from hasIsNew(), which takes no module id.
                val isNew = isNewEntityRepository.hasIsNew()
                toolbarState.emit(ToolbarState(title ?: "", isNew))
            }
        }
    }

    /**
     * Without replay, an emission made while nothing collects is dropped; only the event matters,
     * not the true value.
     */
    internal val requestFlow = MutableSharedFlow<Boolean>()
    /**
     * Fires a reload for every active getItemsFlow collector using the current filters.
     */
    fun requestAnyData(moduleId: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            requestFlow.emit(true)
        }
    }

    /**
     * Requests the toolbar, then hands off to the three-argument requestContent that takes this
     * ViewModel.
     */
    fun requestContent(moduleId: Int, byUser: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            requestToolbar(moduleId)
            requestContent(this@LearningItemsListViewModel, byUser, moduleId)
        }
    }

    fun onItemClick(moduleId: Int, item: LearningItemModel) {
        // Opening is refused only when the device is offline and the item is not available
        // offline.
        if (!networkStateManager.isConnected() && !item.offline.isAvailable) {
            message(CommonMessage.NoNetworkError())
            return
        }
        // Only "trajectory" opens the trajectory screen; every other content type opens the
        // program screen.
        if (item.contentType == "trajectory") {
            navigate(LearningProgramsRouter.toTrajecotryScreen(moduleId, item.id))
        } else {
            navigate(LearningProgramsRouter.toProgramScreen(item.id))
        }
    }

    fun onFavoriteClick(
            moduleId: Int,
            it: LearningItemModel,
            value: Boolean
    ) {
        viewModelScope.launch {
            val moduleDescription = moduleProvider.getModuleDescription(moduleId)
            // Content types other than these two give no bean, so no favorite is saved, but the
            // list still reloads.
            val bean = when (it.contentType) {
                "learning_programs" -> {
                    // A missing deadline or warning is passed as 0.
                    learningProgramFavorite(
                            it.id,
                            it.name,
                            moduleId,
                            moduleDescription?.title ?: "",
                            it.image?.let { Image(it.origin.url) },
                            it.category.id,
                            it.category.name,
                            (it.deadline?.time ?: 0).toLong(),
                            (it.deadline?.warning ?: 0).toLong(),
                            null,
                            null,
                            null,
                            value
                    )
                }
                "trajectory" -> {
                    learningTrackFavorite(
                            id = it.id,
                            name = it.name,
                            moduleId = moduleId,
                            moduleName = moduleDescription?.title ?: "",
                            image = it.image?.let { Image(it.origin.url) },
                            categoryId = it.category.id,
                            categoryName = it.category.name,
                            deadlineForPassingAt = (it.deadline?.time ?: 0).toLong(),
                            deadlineForPassingNoticeForTime = (it.deadline?.warning ?: 0).toLong(),
                            isFavorite = value
                    )
                }
                else -> null
            }

            bean?.apply { favoritesService.updateFavorite(this) }
            // Reloads the items so the list reflects the favorite change.
            requestFlow.emit(true)
        }
    }

    fun onMoreClick(moduleId: Int, category: CategoryModel) {
        navigate(LearningProgramsRouter.toLearningItemsMoreScreen(moduleId, category.id))
    }

    /**
     * setTag returns the updated filter model; emitting it reruns both the items and tags flows.
     */
    fun onTagClick(tag: TagModel) {
        viewModelScope.launch {
            filtersFlow.emit(sharedDataRepository.setTag(tag.id))
        }
    }

    /**
     * Passing null removes the tag from the stored filter, which deselects every chip.
     */
    fun onTagClearClick() {
        viewModelScope.launch {
            filtersFlow.emit(sharedDataRepository.setTag(null))
        }
    }

    fun onFilterChanged(filters: List<FilterOption>) {
        viewModelScope.launch {
            filtersFlow.emit(sharedDataRepository.setFilter(filters))
        }
    }

    /**
     * Only the repository is cleared; filtersFlow keeps its current value until the next emission.
     */
    fun resetFilter() {
        sharedDataRepository.clear()
    }

    fun onSearchClick(moduleId: Int) {
        navigate(LearningProgramsRouter.toLearningItemsSearchScreen(moduleId))
    }
}
