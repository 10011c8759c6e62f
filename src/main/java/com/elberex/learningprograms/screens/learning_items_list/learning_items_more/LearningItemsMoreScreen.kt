/*
 * Shows a list of learning items for one module and category, with a tag row above it, a filter
 * menu, pull-to-refresh and an empty state. onCreate registers the filters and wires the toolbar,
 * empty view and refresh layout to the view model. It then starts collectors on the view model's
 * tags, filters and items flows before asking for data. onResume and pull-to-refresh both reload
 * through request, which skips one call after the filter screen is opened; the filter result comes
 * back through setResultArguments. Tablets use a flexbox layout, which is rebuilt after
 * configuration changes.
 */
package com.elberex.learningprograms.screens.learning_items_list.learning_items_more

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.dp
import com.elberex.core.di.annotations.IsTablet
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
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.adapters.tags.TagGroupAdapter
import com.elberex.core.view.adapters.tags.withTagMore
import com.elberex.core.view.decorators.FlexCenterItemDecorator
import com.elberex.learning_programs.R
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.screens.learning_items_list.LearningItemsListViewModel
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.ScreenArguments
import com.google.android.flexbox.FlexboxLayoutManager
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import kotlinx.coroutines.launch

class LearningItemsMoreScreen : ElberexScreen() {

    /**
     * Set when the filter screen is opened, so the next request call, from onResume on return, is
     * skipped once while setResultArguments passes the chosen filters to the view model.
     */
    private var skipResume = false

    internal val viewModel: LearningItemsListViewModel by lazy(LearningItemsMoreScreenSpecialInlinedViewModelsClosure(this))
    private val timeHandler: ElberexTimeHandler by lazy(LearningItemsMoreScreenSpecialInlinedLazyInjectClosure)
    private val isTablet: Boolean by lazy(LearningItemsMoreScreenSpecialInlinedLazyInjectClosure2(IsTablet::class.java))

    /**
     * Holds the filters added in onCreate; it is passed to the filter screen and decides whether
     * the empty view shows its filter or its list state.
     */
    internal val filter = FilterController<UnionFilter>()

    internal val tagsAdapter by lazy {
        TagGroupAdapter(
                (router as BaseRouter).withTagMore(),
                LearningItemsMoreScreenTagsAdapterClosure2x1(this)
        )
    }

    /**
     * Built at construction, so isTablet and timeHandler are read through their lazy delegates
     * then; the click callback passes the clicked item with the module id and does nothing when
     * arguments are not Arguments.
     */
    internal val itemsAdapter = LearningItemsMoreAdapter(
            isTablet,
            timeHandler
    ) {
        (arguments as? Arguments)?.run {
            viewModel.onItemClick(moduleId, it)
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_trajectory_list, container, false)
    }

    override fun onCreate() {
        super.onCreate()

        filter.addFilter(RequiredFilter(context))
        // The content type filter is limited to the two listed type keys; the other filters take
        // only the context.
        filter.addFilter(ContentTypeFilter(context, listOf("learning_programs", "trajectory")))
        filter.addFilter(StatusFilter(context))
        filter.addFilter(DeadlineFilter(context))
        filter.addFilter(SortFilter(context))

        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            navigate(Navigation.Back())
        }

        toolbar.inflateMenu(R.menu.menu_lp_more)
        val filterButton = toolbar.menu.findItem(R.id.program_filter)
        val filterBadge = View.inflate(context, R.layout.item_filter_badge, null)
        val counter = ViewUtils.convertLayoutToImage(context, filterBadge)

        // Returns true for every menu click, so all clicks count as handled, including items other
        // than the filter item.
        toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.program_filter) {
                navigate(LearningProgramsRouter.toLearningItemsFilterScreen(filter))

                // Set after navigating so that returning from the filter screen does not reload in
                // onResume.
                skipResume = true
            }
            return@setOnMenuItemClickListener true
        }

        val recyclerView = root.findViewById<RecyclerView>(R.id.list)
        val emptyView = root.findViewById<EmptyFrameView>(R.id.empty)
        emptyView.setOnClickListener {
            // When the clicked view carries the clear id, every filter is dropped by sending an
            // empty list to the view model.
            if (it.id == R.id.clear)
                viewModel.onFilterChanged(emptyList())
        }
        val refreshLayout = root.findViewById<SwipyRefreshLayout>(R.id.refresh)
        // A swipe counts as a user request, so byUser is true, though request still returns early
        // while skipResume is set.
        refreshLayout.setOnRefreshListener { request(true) }

        recyclerView.adapter = createAdapter()
        recyclerView.layoutManager = createLayoutManager()

        // Only the tablet layout gets the centring decorator; maxWidth is the card width plus 16
        // dp, and the predicate is true for positions whose item id is not 0.
        if(recyclerView.layoutManager is FlexboxLayoutManager){
            val maxWidth = context.resources.getDimensionPixelSize(R.dimen.card_ds_width)+context.dp(16)
            val dp = context.dp(0)
            recyclerView.addItemDecoration(FlexCenterItemDecorator(maxWidth, dp) { position ->
                recyclerView.adapter?.getItemId(position) != 0L
            })
        }

        // Loading shows until the first page update, which stops the spinner and shows the empty
        // view only for an empty list: the filter state when filters are active, otherwise the
        // list state.
        emptyView.setState(EmptyFrameView.State.Loading)
        itemsAdapter.addOnPagesUpdatedListener { _, newList ->
            refreshLayout.isRefreshing = false

            emptyView.isVisible = newList.isEmpty()
            emptyView.setState(if (filter.hasFilters()) {
                EmptyFrameView.State.Filter
            } else {
                EmptyFrameView.State.List
            })
        }

        lifeCycleScope.launch {
            viewModel.getTagsFlow().collect(LearningItemsMoreScreenOnCreateClosure7x1(this@LearningItemsMoreScreen))
        }

        lifeCycleScope.launch {
            viewModel.filtersFlow.collect(LearningItemsMoreScreenOnCreateClosure8x1(this@LearningItemsMoreScreen, filterButton, counter))
        }

        (arguments as? Arguments)?.let { arguments ->
            lifeCycleScope.launch {
                // The items flow for this module and category is handed with the toolbar to
                // LearningItemsMoreScreenOnCreateInvokeSuspendInlinedMapClosure9x1x1, and the flow
                // it returns is collected.
                LearningItemsMoreScreenOnCreateInvokeSuspendInlinedMapClosure9x1x1(
                        viewModel.getItemsFlow(arguments.moduleId, arguments.categoryId),
                        toolbar
                )
                        .collect(LearningItemsMoreScreenOnCreateClosure9x1x2(this@LearningItemsMoreScreen))
            }

            // The first data request happens here, once; later reloads go through request.
            viewModel.requestAnyData(arguments.moduleId)
        }
    }

    override fun setResultArguments(resultArguments: ResultScreenArguments?) {
        super.setResultArguments(resultArguments)

        // Other result types are ignored; a filter result replaces the view model's filters with
        // the controller's argument list.
        if (resultArguments is FilterResultArguments) {
            viewModel.onFilterChanged(resultArguments.filterController.arguments.toList())
        }
    }

    override fun onResume() {
        super.onResume()

        // A resume is not user-initiated, so byUser is false.
        request(false)
    }

    /**
     * Shared data is requested before the module content; nothing is requested when arguments are
     * not Arguments.
     */
    fun request(byUser: Boolean) {
        if (skipResume) {
            skipResume = false
            return
        }

        (arguments as? Arguments)?.run {
            viewModel.requestSharedData()
            viewModel.requestContent(moduleId, byUser)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Phones keep their linear layout across configuration changes; only tablets rebuild the
        // list.
        if (!isTablet) return

        // Rebuild adapter and layout manager after the next layout pass.
        root.findViewById<RecyclerView>(R.id.list).run {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so the rebuild runs once per
                    // configuration change, not on every layout pass.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // Both are cleared before a new layout manager is set; a new ConcatAdapter
                    // around the same tags and items adapters is then swapped in and fully
                    // refreshed.
                    adapter = null
                    layoutManager = null

                    layoutManager = createLayoutManager()

                    val newAdapter = createAdapter()
                    swapAdapter(newAdapter, true)
                    newAdapter.notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * The tags adapter comes first, so the tag row sits at position 0 ahead of the items.
     */
    internal fun createAdapter(): ConcatAdapter {
        return ConcatAdapter(
                ConcatAdapter.Config.Builder().build(),
                tagsAdapter,
                itemsAdapter
        )
    }

    internal fun createLayoutManager(): RecyclerView.LayoutManager {
        return if (isTablet) {
            FlexboxLayoutManager(context)
        } else {
            LinearLayoutManager(context)
        }
    }

    /**
     * moduleId is used for item clicks, content requests and the items flow; categoryId is used
     * only for the items flow.
     */
    class Arguments(
            val moduleId: Int,
            val categoryId: Int
    ) : ScreenArguments
}
