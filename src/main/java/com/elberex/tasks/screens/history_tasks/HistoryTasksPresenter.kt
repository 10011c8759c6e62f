/*
 * Shows a paged history of answers grouped by category, with a category filter. Each page loads
 * through onLoadPage: categories are fetched into categoriesById and handed to filterController,
 * answers for the selected category ids are merged into each category's ListComponent, and the
 * answers of the filtered categories are split by time and shown. filterController and
 * lastFilterArguments are shared state: onFilterClick records the arguments before opening the
 * filter screen, and showed compares against that record to decide whether to reload. A click
 * opens the answer details, or the task process screen for a rejected answer, and only when
 * online.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatusChangedComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.moduleConfiguration
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.providers.filter.components.CategoryComponentFilter
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.repository.runCoroutine
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.data.api.response.MetaAnswers
import com.elberex.tasks.services.CategoriesRepository
import com.elberex.tasks.services.TasksAnalyticService
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HistoryTasksPresenter @Inject constructor() :
    ListPresenter<TasksRouter, HistoryTasksView, HistoryTasksInteractor, HistoryTasksArguments>(),
    OnComponentClickListener,
    CoroutineScope,
    OnRequestPageListener {

    private val tasksAnalyticService: TasksAnalyticService =
        BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)
    private val appEventBus: AppEventBus =
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    internal val filterController =
        FilterController<ComponentData>().apply {
            addFilter(CategoryComponentFilter())
        }
    internal val categoriesById = mutableMapOf<Int, ComponentData>()
    internal val categoriesRepository: CategoriesRepository by lazy(HistoryTasksPresenterSpecialInlinedLazyInjectClosure)

    internal var totalCount: Int = 0
    /**
     * Filter arguments as they were when the filter screen was last opened or the filter was last
     * applied, compared in showed.
     */
    private var lastFilterArguments: MutableList<FilterOption> = mutableListOf()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun viewCreated() {
        super.viewCreated()
        onRefresh()
    }

    override fun showed() {
        super.showed()

        // A return from the filter screen with a different selection reloads the list; otherwise
        // the list is kept and only its paging is reset.
        if (isFilterChanged()) {
            tasksAnalyticService.sendActionFilterFromHistoryList()
            // It is synced so a later return without opening the filter is not counted again.
            lastFilterArguments.clear()
            lastFilterArguments.addAll(filterController.arguments)
            onRefresh()
        } else {
            view.resetPage()
        }

        tasksAnalyticService.sendHistoryAnswersOpenEvent()
    }

    /* OnRequestPageListener */

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        runCoroutine<Pair<List<ComponentData>, MetaAnswers>> {
            execute {
                // Categories are fetched only while the map is empty, so normally once per
                // presenter; an empty result from the repository makes every page fetch them
                // again.
                if (categoriesById.isEmpty()) {
                    val categories = categoriesRepository.get()
                    categoriesById.clear()
                    categoriesById.putAll(
                        categories.associateBy { it.id }.mapValues {
                            categoriesRepository.mapCategoryToComponentData(it.value)
                        }
                    )
                    filterController.setSourceItems(categoriesById.values.toList())
                }
                val categoryIds = filterController
                    .arguments
                    .mapNotNull { (it as? CategoryComponentFilter.CategoryOption)?.id }
                interactor.getAnswersByPage(categoryIds, page)
            }

            onSuccess { (itemsList: List<ComponentData>, meta: MetaAnswers), _ ->
                // A changed total on the first page invalidates the cached per-category lists
                if (page <= 1) {
                    // The total is checked only on the first page; when it differs from the last
                    // one seen, every category's cached answers are cleared so stale items do not
                    // mix with the new list.
                    if (totalCount != meta.pagination.totalCount) {
                        categoriesById.forEach { (_, data) ->
                            data.minusAssign(ListComponent::class.java)
                        }
                        totalCount = meta.pagination.totalCount
                    }
                }
                // Answers with no ParentIdComponent fall under id 0 and are kept only if a
                // category has id 0; answers of unknown categories are skipped.
                itemsList.groupBy { item ->
                    (item.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: 0
                }.forEach { (id, answers) ->
                    val categoryData = categoriesById[id] ?: return@forEach
                    // The set keeps insertion order and drops equal items, so previous [a, b] plus
                    // page [b, c] becomes [a, b, c].
                    val prevItems = (categoryData.data[ListComponent::class.java] as? ListComponent)
                        ?.items
                        ?.toMutableSet() ?: mutableSetOf()
                    categoryData += ListComponent((prevItems + answers).toList())
                }
                onFilterChanged()

                // The filtered items are categories, so their cached answer lists from all pages
                // loaded so far are flattened into one list.
                val filteredAnswers = filterController.getFilteredItems()
                    .flatMap { (it.data[ListComponent::class.java] as? ListComponent)?.items ?: emptyList() }

                view.setData(interactor.splitByTime(filteredAnswers))
                // Paging ends when this page is the last one, e.g. page 3 of pagesCount 3 passes
                // true.
                onLoadCallback.onLoadPageFinished(page == meta.pagination.pagesCount)
            }

            // Load errors are handled by the given closure object, which is given the page
            // callback and this presenter.
            onError(HistoryTasksPresenterOnLoadPageClosure1x3(onLoadCallback, this@HistoryTasksPresenter))
        }
    }

    override fun onRefresh() {
        runCoroutine {
            execute(HistoryTasksPresenterOnRefreshClosure1x1(this@HistoryTasksPresenter))
            onCompleted(HistoryTasksPresenterOnRefreshClosure1x2(this@HistoryTasksPresenter))
        }
    }

    /* OnComponentClickListener */

    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (interactor.isOnline()) {
            (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)
                ?.also {
                    // The changed-status marker is removed and the row redrawn before any
                    // navigation, so it disappears even if the item has no id.
                    item.minusAssign(HasStatusChangedComponent)
                    refreshItem(it.position)
                }

            val id = (item.data[IdComponent::class.java] as? IdComponent)?.id
                ?: return
            // Clearing the "new" flag runs on the IO dispatcher without being awaited, so
            // navigation below does not wait for it.
            launch(Dispatchers.IO) { interactor.clearIsNew(moduleConfiguration.id, id) }

            val status =
                (item.data[IndicatorComponent::class.java]
                    as? IndicatorComponent)?.status
            // A rejected answer opens the task process screen and needs a TypeIdComponent; without
            // one nothing is opened.
            if (status == "rejected") {
                val typeId = (item.data[TypeIdComponent::class.java] as? TypeIdComponent)
                    ?.typeId ?: return
                router.startTaskProcessScreenFromAnswersDetails(typeId, id)
            } else {
                router.startAnswerDetailsScreen(id)
            }
        } else {
            view.showNetworkError()
        }
    }

    fun onClearFilter() {
        // The record is cleared too, so a later showed with an empty selection compares equal and
        // does not count a filter action.
        filterController.setArguments(emptyList())
        lastFilterArguments.clear()
        onFilterChanged()
        onRefresh()
    }

    internal fun onFilterChanged() {
        if (filterController.hasFilters()) {
            view.setFilterActive()
        } else {
            view.setFilterNormal()
        }
    }

    fun onFilterClick() {
        // Recorded before navigation so showed can tell whether the filter screen changed the
        // selection.
        lastFilterArguments.clear()
        lastFilterArguments.addAll(filterController.arguments)
        router.startFilterScreen(filterController)
    }

    private fun isFilterChanged(): Boolean {
        val arguments = filterController.arguments

        // Order is ignored: [A, B] against [B, A] is unchanged, while [A] against [A, B] differs
        // by size.
        return if (lastFilterArguments.size != arguments.size) {
            true
        } else {
            !lastFilterArguments.containsAll(arguments)
        }
    }

    // Gives the refresh callbacks access to the base refresh implementation
    internal fun superOnRefresh() {
        super.onRefresh()
    }
}
