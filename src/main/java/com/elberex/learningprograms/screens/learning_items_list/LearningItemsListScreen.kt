/*
 * Shows the learning items of one module as a paged list, with a row of tags above it and a
 * toolbar for filtering and search. onCreate registers the filters on the FilterController and
 * joins the tag and item adapters in one ConcatAdapter. It then sets up the menu, pull-to-refresh
 * and the empty state, starts collectors on the view-model flows and asks for the first data.
 * Later loads go through request, which onResume and pull-to-refresh both call. Results from the
 * filter screen come back through setResultArguments, which passes the chosen filters to the view
 * model.
 */
package com.elberex.learningprograms.screens.learning_items_list

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.categories.data.model.CategoryModel
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.data.ItemComponent
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.data.ContentTypeFilter
import com.elberex.core.providers.filter.data.DeadlineFilter
import com.elberex.core.providers.filter.data.RequiredFilter
import com.elberex.core.providers.filter.data.SortFilter
import com.elberex.core.providers.filter.data.StatusFilter
import com.elberex.core.providers.filter.data.UnionFilter
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.filter.FilterResultArguments
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.tags.TagGroupAdapter
import com.elberex.core.view.adapters.tags.withTagMore
import com.elberex.learning_programs.R
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.models.LearningItemModel
import com.elberex.learningprograms.screens.learning_items_list.model.TagUiModel
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.ScreenArguments
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

internal class LearningItemsListScreen : ElberexScreen() {

    /**
     * Carries the module id. Every handler that needs it first checks that arguments is Arguments,
     * and does nothing when it is not.
     */
    class Arguments(val moduleId: Int) : ScreenArguments

    private val viewModel: LearningItemsListViewModel by lazy(LearningItemsListScreenSpecialInlinedViewModelsClosure(this))
    private val timeHandler: ElberexTimeHandler by lazy(LearningItemsListScreenSpecialInlinedLazyInjectClosure)
    internal val analyticTracker: LearningProgramsAnalyitcService by lazy(LearningItemsListScreenSpecialInlinedLazyInjectClosure2)

    /**
     * Set to true in setResultArguments when filter results arrive. Its internal visibility lets
     * other code in the module read and change it.
     */
    internal var resetScroll: Boolean = false
    /**
     * Set just before the filter screen opens. The next call to request clears it and returns
     * early, so that one load is skipped whether it comes from onResume or from a refresh.
     */
    private var skipResume = false

    /**
     * Holds the filters registered in onCreate. It is handed to the filter screen, and its
     * hasFilters result decides which empty-state variant is shown.
     */
    internal val filter: FilterController<UnionFilter> = FilterController()

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_trajectory_list, container, false)
    }

    override fun onCreate() {
        super.onCreate()

        // region Добавляем фильтра
        filter.addFilter(RequiredFilter(context))
        // Limits the content-type choices to the two values that onItemClick tells apart for
        // analytics.
        filter.addFilter(ContentTypeFilter(context, listOf(
            "learning_programs",
            "trajectory"
        )))
        filter.addFilter(StatusFilter(context))
        filter.addFilter(DeadlineFilter(context))
        filter.addFilter(SortFilter(context))
        // endregion фильтра

        // region Элементы на экране
        val root = root

        val swipe: SwipyRefreshLayout = root.findViewById(R.id.refresh)

        // One listener is shared by the tag adapter and the item adapter, and it is built around
        // the swipe layout.
        val scrollListener = HorizontalScrollListener(LearningItemsListScreenOnCreateHorizontalScrollClosure(swipe))

        // region адаптер тегов
        val tagGroupAdapter = TagGroupAdapter(
            withTagMore(router = router as BaseRouter),
            object : OnComponentClickListener { override fun onComponentClick(data: ComponentData, value: String?) {
                val arguments = arguments
                // moduleId is not used below, but tag clicks are still ignored unless arguments is
                // Arguments.
                if (arguments is Arguments) {
                    when (value) {
                        "tag_click" -> {
                            // If the component carries no ItemComponent, or its value is not a
                            // TagUiModel, uiModel is null and the click does nothing.
                            val uiModel = (data.data[ItemComponent::class.java] as? ItemComponent)?.value as? TagUiModel
                            uiModel?.let { viewModel.onTagClick(it.tag) }
                        }
                        "tag_clear_click" -> {
                            viewModel.onTagClearClick()
                        }
                    }
                }
            } },
            scrollListener
        )
        // endregion адаптер тегов

        // region адаптер курсов
        val itemsAdapter = LearningItemsListAdapter(
            timeHandler,
            scrollListener,
            lifeCycleScope,
        ) { action ->
            when (action) {
                is LearningItemsListAdapter.Action.Favorite -> onFavoriteClick(action.item, action.value)
                is LearningItemsListAdapter.Action.Click -> onItemClick(action.item)
                is LearningItemsListAdapter.Action.More -> onMoreClick(action.row)
            }
        }
        // endregion адаптер курсов

        // region Обработки для меню
        val toolbar: ElberexToolbar = root.findViewById(R.id.toolbar)

        toolbar.inflateMenu(R.menu.menu_lp)

        // This local filter is the menu item and shadows the controller field, which is why the
        // code below writes this.filter for the controller.
        val filter = toolbar.menu.findItem(R.id.lp_filter)
        val badge = View.inflate(context, R.layout.item_filter_badge, null)
        // The badge layout is turned into a bitmap once here and passed to the filtersFlow
        // collector.
        val badgeBitmap = ViewUtils.convertLayoutToImage(context, badge)

        (arguments as? Arguments)?.let { arg ->
            toolbar.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.lp_filter -> {
                        // skipResume is set after navigating, so the request triggered when this
                        // screen resumes is skipped once.
                        navigate(LearningProgramsRouter.toLearningItemsFilterScreen(this.filter))
                        skipResume = true
                    }
                    R.id.lp_action_search -> viewModel.onSearchClick(arg.moduleId)
                }

                // Returning true marks every menu click as handled, including ids that match
                // neither branch.
                true
            }
        }
        // endregion Обработки для меню

        // region Список
        val itemsList: RecyclerView = root.findViewById(R.id.list)
        val empty: EmptyFrameView = root.findViewById(R.id.empty)

        empty.setOnClickListener {
            // Only the clear button inside the empty view reacts. It resets the filters by passing
            // an empty list.
            if (it.id == R.id.clear) viewModel.onFilterChanged(emptyList())
        }

        swipe.setOnRefreshListener { request(true) }

        // ISOLATED_STABLE_IDS gives each child adapter its own id space, so ids from the tag
        // adapter and the item adapter cannot collide.
        val adapter = ConcatAdapter(
            ConcatAdapter.Config.Builder()
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                .build(),
            tagGroupAdapter,
            itemsAdapter
        )
        itemsList.adapter = adapter
        itemsList.layoutManager = LinearLayoutManager(context)

        // The screen starts in the Loading state before any pages arrive.
        empty.setState(EmptyFrameView.State.Loading)
        var firstRequest = true
        // On every pages update the refresh spinner is stopped and the empty view is shown only
        // when the new list is empty.
        itemsAdapter.addOnPagesUpdatedListener { _, newList ->
            swipe.isRefreshing = false
            empty.isVisible = newList.isEmpty()
            // The first update always keeps Loading. For example, if the first result is empty,
            // the view shows Loading; a later empty result shows List with no filters set and
            // Filter when filters are set.
            val state = if (firstRequest) {
                firstRequest = false
                EmptyFrameView.State.Loading
            } else {
                if (!this.filter.hasFilters()) EmptyFrameView.State.List
                else EmptyFrameView.State.Filter
            }
            empty.setState(state)
        }
        // endregion Список

        viewModel.resetFilter()

        // The search view is inflated once inside this coroutine and reused for every toolbarState
        // emission.
        lifeCycleScope.launch {
            val searchView = View.inflate(context, R.layout.view_menu, null)
            viewModel.toolbarState
                .collect(LearningItemsListScreenOnCreateClosure5x1(toolbar, searchView, this@LearningItemsListScreen))
        }

        lifeCycleScope.launch {
            viewModel.getTagsFlow()
                .collect(LearningItemsListScreenOnCreateClosure6x1(tagGroupAdapter))
        }

        lifeCycleScope.launch {
            viewModel.filtersFlow
                .collect(LearningItemsListScreenOnCreateClosure7x1(this@LearningItemsListScreen, filter, badgeBitmap))
        }

        //region Запрос данных
        val first = AtomicReference<Boolean?>(true)
        (arguments as? Arguments)?.let { arg ->
            lifeCycleScope.launch {
                // The flow is requested with null as its second argument. The first reference is
                // shared with the collector, which also receives the adapter and the RecyclerView.
                viewModel.getItemsFlow(arg.moduleId, null)
                    .catch(LearningItemsListScreenOnCreateClosure8x1x1())
                    .collect(
                        LearningItemsListScreenOnCreateClosure8x1x2(
                            first,
                            this@LearningItemsListScreen,
                            itemsAdapter,
                            itemsList
                        )
                    )
            }

            // Runs right after the collector is launched and before any onResume call to request.
            viewModel.requestAnyData(arg.moduleId)

            // Starts the first-load measurement. request starts the second one.
            analyticTracker.startTrackFirstLoading(LearningItemsListScreen::class.java.name)
        }

        analyticTracker.sendModuleOpenEvent()
        //endregion
    }

    // region Navigation
    private fun onItemClick(item: LearningItemModel) {
        (arguments as? Arguments)?.let {
            // Content types other than these two still open through the view model but send no
            // analytics event.
            when (item.contentType) {
                "learning_programs" -> analyticTracker.sendProgramOpenEvent()
                "trajectory" -> analyticTracker.sendTrackOpenEvent()
            }
            viewModel.onItemClick(it.moduleId, item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume triggers a request not marked as by the user, unless skipResume consumes
        // it.
        request(false)
    }
    // endregion Navigation

    // region Favorite
    private fun onFavoriteClick(item: LearningItemModel, value: Boolean) {
        val arguments = arguments
        if (arguments is Arguments) {
            // The view model receives the new favorite state, and the snack bar below is chosen
            // from the same value: true shows the added bar and false shows the removed bar.
            viewModel.onFavoriteClick(arguments.moduleId, item, value)

            if (value) {
                FavoriteAddedSnackBar(root)
            } else {
                FavoriteRemovedSnackBar(root)
            }
        }
    }
    // endregion Favorite

    // region More
    private fun onMoreClick(category: CategoryModel) {
        val arguments = arguments
        if (arguments is Arguments) {
            viewModel.onMoreClick(arguments.moduleId, category)
        }
    }
    // endregion More

    override fun setResultArguments(resultArguments: ResultScreenArguments?) {
        super.setResultArguments(resultArguments)

        when (resultArguments) {
            is FilterResultArguments -> {
                resetScroll = true
                // The returned controller's arguments are copied into a list, and resetScroll is
                // set first.
                viewModel.onFilterChanged(resultArguments.filterController.arguments.toList())
            }
        }
    }

    fun request(byUser: Boolean) {
        // Consumes the flag set when the filter screen opened. Only this single call is skipped,
        // and it skips the analytics call at the end as well.
        if (skipResume) {
            skipResume = false
            return
        }

        (arguments as? Arguments)?.let { arg ->
            viewModel.requestSharedData()
            viewModel.requestToolbar(arg.moduleId)
            viewModel.requestContent(arg.moduleId, byUser)
        }

        // Starts the second-load measurement even when arguments is not Arguments, as long as the
        // call was not skipped.
        analyticTracker.startTrackSecondLoading(LearningItemsListScreen::class.java.name)
    }
}
