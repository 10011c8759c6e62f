/*
 * Shows one tab of events, chosen by Arguments.tab, as a single RecyclerView built from a
 * ConcatAdapter: a plans section and an events section, each with its own header and paging
 * adapter. onCreate wires the views and adapters and launches one collector per view-model flow.
 * It then issues the first request. Callbacks in commitListeners and a shared requestState are
 * handed to the events-request collector. updateToolbar adds search and filter menu items that
 * feed query and filter changes back into the view model. The filter controller is shared with the
 * filter screen, and its options are rebuilt per tab by updateFilterOptions whenever event types
 * arrive.
 */
package com.elberex.events.screens.home.list

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elberex.common.view.OneViewAdapter
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.addOnChangeListener
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.ElberexPagerScreen
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.hideKeyboard
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.providers.filter.data.RequiredFilter
import com.elberex.core.providers.filter.data.UnionFilter
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.ElberexToolbar
import com.elberex.events.EventsRouter
import com.elberex.events.R
import com.elberex.events.data.filter.EventStatusFilter
import com.elberex.events.data.filter.EventTypeFilter
import com.elberex.events.data.models.EventTab
import com.elberex.events.data.repository.EventModel
import com.elberex.events.data.repository.EventTypeModel
import com.elberex.events.services.EventsAnalyticService
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Passed as the first constructor argument to the plans adapter; the events adapter gets 0 in the
 * same position.
 */
private const val MAX_SHOWN_PLANS = 3

class EventsListScreen : ElberexScreen(), ElberexPagerScreen.ToolbarListener,
    ElberexPagerScreen.PageChangeListener {

    private val viewModel: EventsListViewModel by lazy(EventsListScreenSpecialInlinedViewModelsClosure(this))
    private val networkStateProvider: NetworkStateProvider by lazy(EventsListScreenSpecialInlinedLazyInjectClosure)
    private val analyticTracker: EventsAnalyticService by lazy(EventsListScreenSpecialInlinedLazyInjectClosure2)
    /**
     * Filled in by updateToolbar; until then invalidateSearchState and invalidateFilterState do
     * nothing because these stay null.
     */
    private var filterMenuItem: MenuItem? = null
    private var searchMenuItem: MenuItem? = null
    /**
     * Replaced in onCreate with a callback bound to both adapters; before that, onPageShowed runs
     * this default.
     */
    private var onPageShowedListener: () -> Unit = EventsListScreenOnPageShowedListenerClosure
    /**
     * The same instance is passed to the filter screen through BaseRouter.toFilterScreen, so
     * options chosen there are read back from filter.arguments in onShowed.
     */
    internal val filter = FilterController<UnionFilter>()
    /**
     * Read once in updateToolbar to re-expand the search field with this text.
     */
    internal var searchQuery: String? = null

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_events, container, false)
    }

    override fun onCreate() {
        super.onCreate()

        // Without Arguments nothing below runs: no listeners, no collectors and no initial
        // request.
        val arguments = this.arguments as? Arguments ?: return
        val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

        val emptyView = root.findViewById<EmptyFrameView>(R.id.empty_view)
        val swipeLayout = root.findViewById<SwipeRefreshLayout>(R.id.swipe_layout)

        // Only the clear button inside the empty view reacts. It empties both the controller and
        // the view model so the two stay in step.
        emptyView.setOnClickListener {
            if (it.id == R.id.clear) {
                filter.setArguments(emptyList())
                viewModel.onFilterChange(emptyList())
            }
        }

        val listView = root.findViewById<RecyclerView>(R.id.list).also {
            it.layoutManager = LinearLayoutManager(context)
        }

        val headerAdapter = OneViewAdapter()
        // Both adapters share the same item, favorite, join and secondary click handlers and
        // differ only in the first argument.
        val plansAdapter = EventListAdapter(
            MAX_SHOWN_PLANS,
            timeHandler,
            { onItemClick(it) },
            { item, value -> onFavoriteClick(value, item) },
            { onJoinClick(it) },
            { onItemClick(it) }
        )
        val plansButtonsAdapter = OneViewAdapter()
        val eventsTitleAdapter = OneViewAdapter()
        val eventAdapter = EventListAdapter(
            0,
            timeHandler,
            { onItemClick(it) },
            { item, value -> onFavoriteClick(value, item) },
            { onJoinClick(it) },
            { onItemClick(it) }
        )

        swipeLayout.setOnRefreshListener { viewModel.request() }
        // Set to Loading before the snapshot below, so requestState starts as Loading.
        emptyView.setState(EmptyFrameView.State.Loading)
        // Shared by the commit closure and the events-request collector, so both see the same last
        // state of the empty view.
        val requestState = AtomicReference<EmptyFrameView.State?>(emptyView.getState())
        // Collects callbacks from the plan buttons, the plans title and the empty-view closure.
        // The whole list is handed to the events-request collector.
        val commitListeners = mutableListOf<() -> Unit>()

        // One function serves both the hide button and the plans header's collapse button.
        val collapseFunc: () -> Unit = EventsListScreenOnCreateCollapseFuncClosure(plansAdapter)
        val inflater = LayoutInflater.from(context)
        val plansButtonsView = inflater.inflate(R.layout.item_plans_page_btn, listView, false).also { buttonsView ->
            val showMoreButton: ElberexButtonView = buttonsView.findViewById(R.id.show_more)
            val hide: ElberexButtonView = buttonsView.findViewById(R.id.hide)
            commitListeners.add(EventsListScreenOnCreatePlansLoadButtonsViewClosure1x1(showMoreButton, plansAdapter, hide))
            // Offline taps show a no-network message and leave the button enabled. Online taps
            // disable it before requesting the next page, so repeated taps cannot start another
            // load meanwhile.
            showMoreButton.setOnClickListener {
                if (networkStateProvider.isConnected) {
                    showMoreButton.isEnabled = false
                    plansAdapter.loadNextPage()
                } else {
                    showMessage(CommonMessage.NoNetworkError())
                }
            }
            hide.setOnClickListener { collapseFunc() }
        }

        val plansGroupView = inflater.inflate(R.layout.item_events_group, listView, false).also { groupView ->
            groupView.findViewById<TextView>(R.id.title).also {
                it.text = context.getText(R.string.events_plans_section_name_text)
            }
            val collapseBtn: TextView = groupView.findViewById(R.id.collapse_btn)
            // This closure receives the screen, the plans adapter, the collapse button and the
            // button row with its adapter.
            commitListeners.add(
                EventsListScreenOnCreatePlansTitleViewClosure1x1(
                    plansAdapter, collapseBtn, this, plansButtonsAdapter, plansButtonsView
                )
            )
            collapseBtn.setOnClickListener { collapseFunc() }
        }

        val eventsGroupView = inflater.inflate(R.layout.item_events_group, listView, false).also { groupView ->
            val title = groupView.findViewById<TextView>(R.id.title).also { it.visibility = View.VISIBLE }
            val collapseBtn: TextView = groupView.findViewById(R.id.collapse_btn)
            // Assigned and Available get different section titles; Completed hides the title
            // entirely.
            when (arguments.tab) {
                is EventTab.Assigned -> title.setText(R.string.events_participating_section_name_text)
                is EventTab.Available -> title.setText(R.string.events_all_events_subsection_title)
                is EventTab.Completed -> title.visibility = View.GONE
            }
            // The events section never shows a collapse button, unlike the plans section.
            collapseBtn.visibility = View.GONE
        }

        // Array order is display order: header, plans, plan buttons, events title, events.
        val adapters = arrayOf<RecyclerView.Adapter<*>>(
            headerAdapter, plansAdapter, plansButtonsAdapter, eventsTitleAdapter, eventAdapter
        )
        listView.adapter = ConcatAdapter(*adapters)

        eventAdapter.addOnChangeListener(EventsListScreenOnCreateClosure3(eventsTitleAdapter, eventsGroupView))
        plansAdapter.addOnChangeListener(EventsListScreenOnCreateClosure4(headerAdapter, plansGroupView))
        onPageShowedListener = EventsListScreenOnCreateClosure5(plansAdapter, eventAdapter)

        commitListeners.add(
            EventsListScreenOnCreateClosure6(emptyView, requestState, eventAdapter, plansAdapter, listView)
        )

        // Each flow is collected in its own launched coroutine in lifeCycleScope, so the
        // collectors run independently of one another.
        lifeCycleScope.launch {
            viewModel.getEventTypesFlow().collect(EventsListScreenOnCreateClosure7x1(this@EventsListScreen))
        }

        lifeCycleScope.launch {
            // A holder for a Job, created fresh for this collector and passed into its closure.
            val currentState = AtomicReference<Job?>()
            viewModel.getEventsRequestFlow(arguments.tab)
                .collect(
                    EventsListScreenOnCreateClosure8x1(
                        swipeLayout, this@EventsListScreen, requestState, currentState,
                        plansAdapter, eventAdapter, commitListeners
                    )
                )
        }

        lifeCycleScope.launch {
            viewModel.favoriteUpdateFlow.collect(
                EventsListScreenOnCreateClosure9x1(plansAdapter, eventAdapter, this@EventsListScreen)
            )
        }

        lifeCycleScope.launch {
            viewModel.reloadPageFlow.collect(EventsListScreenOnCreateClosure10x1(plansAdapter, eventAdapter))
        }

        lifeCycleScope.launch {
            viewModel.filterFLow.collect(EventsListScreenOnCreateClosure11x1(this@EventsListScreen))
        }

        // Initial load of the data at the screen creation
        viewModel.request()

        // Decides on every show whether the filter changed while the screen was hidden, usually
        // after a visit to the filter screen.
        addLifecycleListener(object : Screen.LifecycleListener {
            // Starts empty, so a first show with no filters takes the reset branch and does not
            // call onFilterChange.
            private var lastFilter: List<FilterOption> = listOf()
            override fun onShowed() {
                super.onShowed()
                val filterOptions = filter.arguments.toList()
                // Equal size plus containsAll makes the check ignore order: a snapshot of [A, B]
                // against current options [B, A] counts as unchanged.
                if (
                    filterOptions.size == lastFilter.size
                    && lastFilter.containsAll(filterOptions)
                ) {
                    // With unchanged filters the list scrolls to the top and both adapters reset
                    // their paging instead of reloading.
                    listView.scrollToPosition(0)
                    plansAdapter.resetPage()
                    eventAdapter.resetPage()
                } else {
                    // The snapshot is updated before notifying the view model, so the next show
                    // compares against these options.
                    lastFilter = filterOptions
                    viewModel.onFilterChange(filterOptions)
                }
            }

            override fun onHided() {
                super.onHided()
                // Records the filter at hide time so changes made on the filter screen show up as
                // a difference in onShowed.
                lastFilter = filter.arguments.toList()
            }
        })
    }

    private fun onFavoriteClick(value: Boolean, item: EventModel) {
        // Analytics fire only when the item is marked as favorite. The view model receives both
        // directions.
        if (value) {
            analyticTracker.sendAddToFavoriteEvent()
        }
        viewModel.onFavoriteClick(item, value)
    }

    private fun onJoinClick(item: EventModel) {
        analyticTracker.sendParticipateClickEvent()
        // Passes the module id along with the item.
        viewModel.onJoinClick(module.id, item)
    }

    private fun onItemClick(item: EventModel) {
        // Opening details offline is allowed only for items with hasOffline; otherwise a
        // no-network message is shown.
        if (!networkStateProvider.isConnected && !item.hasOffline) {
            showMessage(CommonMessage.NoNetworkError())
        } else {
            root.hideKeyboard()
            navigate(EventsRouter.toEventDetailsScreen(item.id))
        }
    }

    private fun invalidateSearchState(query: String?) {
        // A null query leaves the search view untouched, so it stays collapsed.
        query ?: return
        searchMenuItem?.run {
            expandActionView()
            val searchView = actionView as? SearchView
            // false sets the text without submitting it.
            searchView?.setQuery(query, false)
        }
    }

    override fun updateToolbar(toolbar: ElberexToolbar) {
        toolbar.inflateMenu(R.menu.menu_search_filter)
        filterMenuItem = toolbar.menu.findItem(R.id.filter)
        searchMenuItem = toolbar.menu.findItem(R.id.action_search)

        // If the action view is not a CustomSearchView, the method stops here. The search
        // listeners, the filter click handler and the filter indicator update are then not set.
        val searchView = searchMenuItem?.actionView as? CustomSearchView ?: return
        invalidateSearchState(searchQuery)

        // Checks expansion at run time, so a query pending when search is collapsed is not sent.
        val searchQueryRunnable = Runnable {
            if (searchMenuItem?.isActionViewExpanded == true) {
                viewModel.onQueryChange(searchView.query.toString())
            }
        }

        searchMenuItem?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                // Offline, returning false keeps the search collapsed and shows a message. Online,
                // the current text is sent immediately and the search click is tracked.
                return if (networkStateProvider.isConnected) {
                    viewModel.onQueryChange(searchView.query.toString())
                    analyticTracker.sendSearchClickEvent()
                    true
                } else {
                    showMessage(CommonMessage.NoNetworkError())
                    false
                }
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // Removes any pending posting of the runnable from the search view before clearing
                // the query with null.
                searchView.removeCallbacks(searchQueryRunnable)
                viewModel.onQueryChange(null)
                return true
            }
        })

        searchView.setOnQueryTextListener(
            EventsListScreenUpdateToolbarClosure2(searchView, searchQueryRunnable)
        )

        // Filter clicks are tracked whether or not navigation happened.
        filterMenuItem?.actionView?.setOnClickListener {
            if (networkStateProvider.isConnected) {
                root.hideKeyboard()
                navigate(BaseRouter.toFilterScreen(filter))
            } else {
                showMessage(CommonMessage.NoNetworkError())
            }
            analyticTracker.sendFiltersClick()
        }
        // Syncs the new-filter indicator with the current controller right after the menu is
        // rebuilt.
        invalidateFilterState(filter)
    }

    internal fun invalidateFilterState(filter: FilterController<UnionFilter>) {
        // Returns quietly when the menu or its indicator view is not there yet.
        val isNewIndicator = filterMenuItem?.actionView?.findViewById<View>(R.id.is_new)
            ?: return
        if (filter.hasFilters()) {
            isNewIndicator.visibility = View.VISIBLE
        } else {
            isNewIndicator.visibility = View.GONE
        }
    }

    internal fun updateFilterOptions(types: List<EventTypeModel>) {
        val arguments = this.arguments as? Arguments ?: return
        // Clearing first keeps repeated event-type emissions from stacking duplicate filters.
        filter.clearFilters()
        // Each type model becomes a filter entry keyed by its id and labeled with its name.
        val typeFilters = types.map { model ->
            EventTypeFilter.Type(model.id, model.name)
        }

        // Every tab gets the required filter first and the type filter last. Assigned and
        // Completed also get a status filter with tab-specific statuses and a different boolean
        // flag; Available gets no status filter.
        when (arguments.tab) {
            is EventTab.Assigned -> {
                filter.addFilter(RequiredFilter(context))
                filter.addFilter(EventStatusFilter(
                    context,
                    false,
                    listOf(
                        EventStatusFilter.Status.Participating,
                        EventStatusFilter.Status.Requested,
                    )
                ))
                filter.addFilter(EventTypeFilter(context, typeFilters))
            }
            is EventTab.Available -> {
                filter.addFilter(RequiredFilter(context))
                filter.addFilter(EventTypeFilter(context, typeFilters))
            }
            is EventTab.Completed -> {
                filter.addFilter(RequiredFilter(context))
                filter.addFilter(EventStatusFilter(
                    context,
                    true,
                    listOf(
                        EventStatusFilter.Status.Participated,
                        EventStatusFilter.Status.Missed,
                        EventStatusFilter.Status.Rejected,
                        EventStatusFilter.Status.WaitConfirm,
                    )
                ))
                filter.addFilter(EventTypeFilter(context, typeFilters))
            }
        }
    }

    override fun onPageShowed() {
        // Runs whichever listener is current: the default before onCreate, the adapter-bound one
        // after it.
        onPageShowedListener()
    }

    /**
     * The tab chosen here drives the section title, the filter set and the events request.
     */
    class Arguments(val tab: EventTab) : ScreenArguments
}
