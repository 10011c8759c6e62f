/*
 * Presents the results material list: it reads materials through the interactor, runs them through
 * a FilterController, splits them by status, and hands them to the view. Item clicks open a
 * statistics screen chosen by the item's type string. The filter controller holds both the source
 * items and the current filter arguments, and lastFilterArguments keeps a snapshot of those
 * arguments for analytics. Work runs in a Main-dispatcher scope and switches to IO for interactor
 * calls, and destroy cancels that scope. The filterClicked flag connects onFilterClick to the next
 * showed call.
 */
package com.elberex.results.screens.material_list

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasMaterialsComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ResultType
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.providers.filter.components.DeadlineStatusComponentFilter
import com.elberex.core.providers.filter.components.ModuleComponentFilter
import com.elberex.core.providers.filter.components.RequiredComponentFilter
import com.elberex.core.providers.filter.components.SortComponentFilter
import com.elberex.core.screens.material_list.MaterialCommonListPresenter
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MaterialListPresenter : MaterialCommonListPresenter<ResultsAndroidRouter, MaterialListAndroidView, MaterialListInteractor, MaterialListArguments>(),
        OnComponentClickListener {

    private val analyticService: ResultsAnalyticsService by lazy {
        BaseApp.application.assembly.getInstance(ResultsAnalyticsService::class.java)
    }
    /**
     * Copy of the filter arguments from the previous onFilterChanged call, compared against the
     * current ones to decide which analytics events to send.
     */
    private val lastFilterArguments = mutableListOf<FilterOption>()

    /**
     * With a SupervisorJob, a failing child coroutine does not cancel the scope; the scope is
     * cancelled only in destroy.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Set when the filter screen is opened and cleared on the next showed, so returning from that
     * screen re-filters the cached items instead of reloading them.
     */
    private var filterClicked = false

    private val filterController: FilterController<ComponentData> = FilterController<ComponentData>().apply {
        addFilter(RequiredComponentFilter())
        addFilter(DeadlineStatusComponentFilter())
        addFilter(SortComponentFilter())
        addFilter(ModuleComponentFilter())
    }

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendModuleOpenEvent()
        // Loading stays on until the load started in showed finishes, or until onFilterChanged
        // gets an empty list.
        view.setIsLoading(true)
    }

    override fun showed() {
        super.showed()
        if (filterClicked) {
            onFilterChanged()
            filterClicked = false
        } else {
            // Local data is shown first so cached items appear at once, then a sync runs and the
            // local data is read again to show the synced result.
            scope.launch {
                requestLocal()
                runCatching {
                    requestFetch()
                    requestLocal()
                }.onFailure {
                    // Rethrows cancellation so runCatching does not swallow it and stop the
                    // coroutine from ending.
                    if (it is CancellationException) throw it
                    it.printStackTrace()
                }
                // Loading is cleared whether or not the sync failed, because the failure is caught
                // above; a cancelled load ends there instead.
                view.setIsLoading(false)
            }
        }
    }

    override fun isMaterialSelected(material: MaterialListBean): Boolean = false

    override fun onRefresh() {
        super.onRefresh()
        scope.launch {
            runCatching {
                requestFetch()
            }.onFailure {
                // A network error is shown only for real failures, and the local reload below
                // still runs after a failed sync.
                if (it !is CancellationException) view.showNetworkError()
            }
            requestLocal()
        }
    }

    override fun onExpandClick(expanded: Boolean, adapterPosition: Int) = Unit

    override fun onMaterialClick(material: MaterialListBean) = Unit

    override fun setArguments(arguments: MaterialListArguments?) {
        super.setArguments(arguments)
        // A null arguments object leaves the filter arguments unchanged.
        arguments?.let {
            setLastFilter(it.filter, it.filterModuleId)
        }
    }

    private suspend fun requestFetch() {
        withContext(Dispatchers.IO) {
            interactor.sync()
        }
    }

    /**
     * Replaces the controller's source items and re-filters them. Errors are logged and the
     * current items stay on screen, while cancellation is rethrown.
     */
    private suspend fun requestLocal() {
        runCatching {
            val items = withContext(Dispatchers.IO) {
                interactor.getMaterials()
            }
            filterController.setSourceItems(items)
            onFilterChanged()
        }.onFailure {
            if (it is CancellationException) throw it
            it.printStackTrace()
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Cancels running loads before navigating but keeps the scope itself active, so later
        // launches still run.
        scope.coroutineContext.cancelChildren()
        (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.let {
            when (it.type) {
                "tests" -> {
                    analyticService.sendTestStatisticOpenEvent()
                    val component = item.data[ItemComponent::class.java] as? ItemComponent
                    if (component != null) router.startTestScoresStat(component.value as MaterialListBean)
                }
                "interviews" -> {
                    analyticService.sendSurveyStatisticOpenEvent()

                    val component = item.data[ItemComponent::class.java] as? ItemComponent
                    if (component != null) router.startSurveyScoresStat(component.value as MaterialListBean)
                }
                "trajectory", "learning_programs" -> {
                    if (it.type == "learning_programs") analyticService.sendLearningProgramStatisticOpenEvent()
                    else analyticService.sendTrackStatisticOpenEvent()
                    val id = (item.data[IdComponent::class.java] as? IdComponent)?.id
                    val moduleId = (item.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId
                    // Navigation happens only when the item has both an id and a module id.
                    if (id != null && moduleId != null) {
                        router.startProgramStatisticScreen(moduleId, id, it.type, item.contains(HasMaterialsComponent))
                    }
                }
            }
        }
    }

    override fun destroy() {
        super.destroy()
        scope.coroutineContext.cancel()
    }

    fun onClearFilterClick() {
        filterController.setArguments(emptyList())
        onFilterChanged()
    }

    /**
     * Replaces all filter arguments with a single ModuleOption for the module and its type
     * strings. For example, ResultType.Test with moduleId 5 gives one option holding 5 and
     * ["tests"]. Any other ResultType leaves the arguments untouched.
     */
    private fun setLastFilter(filter: ResultType, moduleId: Int) {
        val result = when (filter) {
            ResultType.LearningItems -> listOf("trajectory", "learning_programs")
            ResultType.Test -> listOf("tests")
            ResultType.Survey -> listOf("interviews")
            else -> null
        }
        if (result != null) {
            filterController.setArguments(listOf(ModuleComponentFilter.ModuleOption("", moduleId, result, 0)))
        }
    }

    fun onFilterClick() {
        filterClicked = true
        router.startFilterScreen(filterController)
    }

    private fun onFilterChanged() {
        if (filterController.hasFilters()) {
            view.setFilterActive()
        } else {
            view.setFilterNormal()
        }
        val filteredItems = filterController.getFilteredItems()
        val items = interactor.splitByStatus(filteredItems)
        // An empty result ends loading early because showed may still be waiting on a sync.
        if (items.isEmpty()) view.setIsLoading(false)
        view.setItems(items)

        // Sort options and other options are compared separately. If the previous arguments were
        // [SortA] and the current ones are [SortB], only the sort event is sent, since both
        // non-sort lists are empty and equal.
        val lastSort = filterController.arguments.firstOrNull { it is SortComponentFilter.SortOption }
        val prevSort = lastFilterArguments.firstOrNull { it is SortComponentFilter.SortOption }
        val lastFilter = filterController.arguments.filter { it !is SortComponentFilter.SortOption }
        val prevFilter = lastFilterArguments.filter { it !is SortComponentFilter.SortOption }

        if (lastFilter != prevFilter) analyticService.sendFilterApplyEvent()
        if (lastSort != prevSort) analyticService.sendSortChangeEvent()
        // The snapshot is copied rather than shared so the next call compares against these
        // values.
        lastFilterArguments.clear()
        lastFilterArguments.addAll(filterController.arguments)
    }
}
