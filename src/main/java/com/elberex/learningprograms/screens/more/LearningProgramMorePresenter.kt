/*
 * Presents the list of learning programs for one category, narrowed by a selected tag and by the
 * options in a filter controller. Each show, swipe refresh, tag change or filter clear goes
 * through loadPrograms, which cancels any pending interactor request and asks for programs by
 * category and tag. On success the items are fed to the filter controller, the filtered result is
 * converted and flattened for the view, and the filter options are compared with a stored snapshot
 * to send analytics events. Favorite toggles update the item in memory first and persist the
 * change on the IO dispatcher.
 */
package com.elberex.learningprograms.screens.more

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.toggle
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.bean.ByCategory
import com.elberex.learningprograms.data.db.bean.ByTag
import com.elberex.learningprograms.filters.SortLearningProgramComponentFilter
import com.elberex.learningprograms.screens.main.LearningProgramsInteractor
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.SelectedTagProvider
import com.elberex.learningprograms.services.repo.LearningProgramCategoriesAndTagsConverter
import com.elberex.screens.android.screen.list.ListPresenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LearningProgramMorePresenter : ListPresenter<LearningProgramsRouter,
        LearningProgramMoreAndroidView,
        LearningProgramsInteractor,
        LearningProgramMoreScreenArguments>(), ChipListener, RowClickListener,
    CoroutineScope {
    /**
     * Each read builds a new context with its own SupervisorJob, so coroutines launched from it
     * share no parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    private val learningProgramsConverter =
        BaseApp.getApplication().assembly
            .getInstance(LearningProgramCategoriesAndTagsConverter::class.java)
    private val selectedTagProvider by lazy {
        BaseApp.getApplication().assembly
            .getInstance(SelectedTagProvider::class.java)
    }
    private val analyticService =
        BaseApp.getApplication().assembly
            .getInstance(LearningProgramsAnalyitcService::class.java)

    /**
     * Snapshot of the filter controller's options as last seen; checkChangedFilters compares
     * against it and then refreshes it.
     */
    private val argumentsFilter = mutableListOf<FilterOption>()

    override fun onTagClick(tagData: ComponentData) {
        // A "more" chip opens the tags screen; the tag chosen there becomes the selected tag and
        // the list reloads.
        if (tagData[IsMoreComponent::class.java] as? IsMoreComponent != null) {
            router.startTagsScreen(arguments.categoryId) {
                this.selectedTagProvider.selectedTag = it
                loadPrograms()
            }
        } else if (tagData[TagComponent::class.java] as? TagComponent != null) {
            interactor.cancel()
            val tagTitle = (tagData [TagComponent::class.java] as? TagComponent)?.tagTitle ?: ""
            selectedTagProvider.selectedTag = tagTitle
            loadPrograms()
        }
    }

    private lateinit var filterController: FilterController<ComponentData>

    /**
     * Splits the sort option from the other options on both sides, so a sort change and a filter
     * change are reported as separate analytics events.
     */
    private fun checkChangedFilters() {
        val prevSort = filterController.arguments.firstOrNull { it is SortLearningProgramComponentFilter.SortOption }
        val newSort = argumentsFilter.firstOrNull { it is SortLearningProgramComponentFilter.SortOption }

        val prevFiltersLearningProgram = filterController.arguments.filterNot { it is SortLearningProgramComponentFilter.SortOption }
        val newFiltersLearningProgram = argumentsFilter.filterNot { it is SortLearningProgramComponentFilter.SortOption }

        // List equality is order-sensitive: options [A, B] against a snapshot of [B, A] count as a
        // filter change.
        if (prevFiltersLearningProgram != newFiltersLearningProgram) {
            analyticService.sendFiltersChangeEvent()
        }
        if (prevSort != newSort) {
            analyticService.sendSortChangeEvent()
        }
        // Replacing the snapshot means each change is reported once, not on every later load.
        argumentsFilter.clear()
        argumentsFilter.addAll(filterController.arguments)
    }

    private fun loadPrograms() {
        // Cancelling first keeps an older request from delivering results after the tag or filters
        // have changed.
        interactor.cancel()
        loadLearningProgram(ByCategory(arguments.categoryId), ByTag(selectedTagProvider.selectedTag))
    }

    override fun onClearFilterClick() {
        interactor.cancel()
        selectedTagProvider.selectedTag = ""
        onClearFilter()
    }

    override fun showed() {
        super.showed()

        // The filter controller is taken from the screen arguments on every show; its starting
        // arguments are recorded on the first show only, so changes made on the filter screen are
        // detected by the change check.
        val isFirstShow = !::filterController.isInitialized
        // The controller is re-read because the filter screen may have changed it while this
        // screen was hidden.
        filterController = arguments.filters
        if (isFirstShow) {
            argumentsFilter.clear()
            argumentsFilter.addAll(filterController.arguments)
        }

        loadPrograms()
    }

    private var isRefreshBySwipe: Boolean = false

    override fun onRefresh() {
        isRefreshBySwipe = true
        loadPrograms()
    }

    private fun loadLearningProgram(vararg arg: Any) {
        // The flag is copied and reset at once, so only the load started by onRefresh reports
        // errors in onError.
        val isBySwipe = isRefreshBySwipe
        isRefreshBySwipe = false
        interactor.getLearningPrograms(MainThreadEmitBuilder<List<ComponentData>>()
                .onSuccess { pairData, _ ->
                    filterController.setSourceItems(pairData)
                    // The converter's category and tag arguments must be set before convert runs
                    // on the filtered items.
                    learningProgramsConverter.setArgs(*arg)
                    (learningProgramsConverter.convert(filterController.getFilteredItems())[ListComponent::class.java] as? ListComponent)?.let { listComponent ->
                        checkChangedFilters()
                        // Nested category lists are flattened into a single list; the first category title found becomes the screen title
                        view.setUpListData(listComponent.items.flatMap {
                            (it[ListComponent::class.java] as? ListComponent)?.let { nested ->
                                if (title.isEmpty()) {
                                    (it[CategoryTitleComponent::class.java] as? CategoryTitleComponent)?.let { c ->
                                        title = c.title
                                    }
                                }
                                // Items with a nested list are replaced by that list's items;
                                // others stay. Example: [CategoryA{p1, p2}, p3] becomes [p1, p2,
                                // p3].
                                nested.items
                            } ?: listOf(it)
                        })
                        // Runs after checkChangedFilters so the filter button reflects the options
                        // that were just applied.
                        onFilterViewApplied()
                        view.setTitle(title)
                    } ?: view.showConnectionError()
                }
                .onError {
                    // A failed load shows the connection error only for a pull-to-refresh load;
                    // later background failures stay silent.
                    if (isBySwipe)
                        view.showConnectionError()
                }
                .onCompleted {
                    // Hides the progress indicator once the request completes.
                    view.fadeOutProgress()
                }
                .build(), *arg)
    }

    /**
     * Kept across loads; once a category title fills it, later loads leave it unchanged.
     */
    private var title = ""

    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (argument == "favorites") {
            onFavoriteItemClick(item)
        } else {
            (item[IdComponent::class.java] as? IdComponent)?.let {
                router.startLearnProgramDetailsScreen(0, it.id)
            }
        }
    }

    private fun onFavoriteItemClick(itemData: ComponentData) {
        // toggle flips the favorite marker in place; contains then reads the new state. Only an
        // addition sends the analytics action.
        itemData.toggle(IsFavoriteComponent)
        val isFavoriteItem = itemData.contains(IsFavoriteComponent)
        if (isFavoriteItem) {
            view.showFavoriteAddedMessage()
            analyticService.sendLearningProgramAddToFavoriteAction()
        } else {
            view.showFavoriteRemovedMessage()
        }
        // The message is shown before the write finishes; the IO call only persists the state
        // already set on the item.
        launch(coroutineContext) {
            withContext(Dispatchers.IO) {
                (itemData.data[IdComponent::class.java] as? IdComponent)?.id?.let { interactor.setIsFavorite(it, isFavoriteItem) }
            }
        }
    }

    fun onFilterClick() {
        // The filter screen receives this same controller instance, so its changes are visible
        // when showed re-reads the arguments.
        router.startFilterScreen(filterController)
    }

    fun onClearFilter() {
        // An empty list drops every option, including the sort option, which checkChangedFilters
        // then reports as changes.
        filterController.setArguments(emptyList())
        onFilterViewApplied()
        loadPrograms()
    }

    private fun onFilterViewApplied() {
        if (filterController.hasFilters()) {
            view.setFilterActivated()
        } else {
            view.setFilterDefault()
        }
    }

    /**
     * Cancelling stops a pending load from touching the view while the screen is hidden.
     */
    override fun hided() {
        interactor.cancel()
    }

    override fun destroy() {
        interactor.cancel()
    }
}
