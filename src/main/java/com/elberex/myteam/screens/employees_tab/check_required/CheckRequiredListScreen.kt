/*
 * Shows a paged list of attempts awaiting verification for one manager and content type, both
 * taken from the screen arguments. Pages are requested through ScrollDownPagination, whose
 * listener asks the view model for a page using the current search query. Results arrive on the
 * view model's attempt flow, which is combined with the filter component's flow and handed, with
 * the views, to a closure that updates them. Search text, filter changes and pull-to-refresh all
 * restart paging, while returning from an attempt's details reloads the current page. Both paging
 * and the filter component are created at construction, before onCreate uses them.
 */
package com.elberex.myteam.screens.employees_tab.check_required

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.DebouncedQueryTextListener
import com.elberex.core.view.ElberexToolbar
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.R
import com.elberex.myteam.data.models.MaterialAttemptModel
import com.elberex.myteam.data.models.MaterialModuleModel
import com.elberex.myteam.screens.materials_tab.filter.FilterScreenComponent
import com.elberex.screens.ScreenArguments
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class CheckRequiredListScreen : ElberexScreen() {

    private val viewModel: CheckRequiredListViewModel by lazy(CheckRequiredListScreenSpecialInlinedViewModelsClosure(this))

    /**
     * Query last sent to the view model, where empty means no search; search compares against it
     * to skip repeated requests.
     */
    private var searchQuery = ""

    data class Arguments(val managerId: Int, val contentType: String) : ScreenArguments

    /**
     * Set when an attempt is opened and cleared in onResume, so the reload happens once per
     * return.
     */
    private var reloadOnResume = false

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View =
        layoutInflater.inflate(
            R.layout.screen_myteam_materials_list, container, false
        )

    override fun onCreate() {
        super.onCreate()

        // The adapter gets the same pager, so scrolling the list can request further pages; a
        // group click opens its module and an item click opens the attempt.
        val adapter: CheckRequiredListAdapter = CheckRequiredListAdapter(
            pagination = paging,
            groupClickListener = { attempt, _ ->
                onGroupClick(attempt.module)
            }
        ) { attempt, _-> onItemClick(attempt) }

        val emptyView = root.findViewById<EmptyFrameView>(R.id.empty_view)
        val swipeLayout = root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout)
        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)

        emptyView.setStateView(EmptyFrameView.State.List, R.layout.empty_myteam_checking)

        toolbar.setNavigationOnClickListener {
            navigate(Navigation.Back())
        }

        toolbar.setTitle(context.getString(R.string.myteam_widget_require_verification_text))

        toolbar.inflateMenu(R.menu.menu_search_filter)
        val filterMenu = toolbar.menu.findItem(R.id.filter)
        val searchMenu = toolbar.menu.findItem(R.id.action_search)
        // If the action view is not a CustomSearchView, onCreate stops here, and the refresh
        // listener, list setup and flow collection below are never set up.
        val searchView = searchMenu.actionView as? CustomSearchView ?: return
        searchView.maxWidth = Int.MAX_VALUE

        swipeLayout.setOnRefreshListener { refresh() }

        searchView.setOnQueryTextListener(object : DebouncedQueryTextListener() {
            override fun onQueryDebounce(text: String) {
                search(text)
            }
        })

        val listView: RecyclerView = root.findViewById(R.id.list)
        listView.adapter = adapter
        listView.layoutManager = LinearLayoutManager(context)

        // Each filter emission restarts paging, so the next request reflects the new filter.
        lifeCycleScope.launch {
            filterScreenComponent.flow.collect {
                refresh()
            }
        }

        lifeCycleScope.launch {
            // combine emits whenever either flow emits, passing the latest attempt list and filter
            // value to the closure together with the views it updates; the empty collect only
            // keeps the chain running in the lifecycle scope.
            viewModel.attemptListFlow.combine(
                filterScreenComponent.flow,
                CheckRequiredListScreenOnCreateClosure5x1(
                    swipeLayout,
                    this@CheckRequiredListScreen,
                    adapter,
                    filterMenu,
                    searchMenu,
                    emptyView
                )
            ).collect()
        }
    }

    override fun onResume() {
        super.onResume()
        if (reloadOnResume) {
            reloadOnResume = false
            reloadPage()
        }
    }

    /**
     * Unlike refresh, this asks the pager to reload without calling reset first.
     */
    private fun reloadPage() {
        paging.reloadPage()
    }

    /**
     * The pager is reset before onScrollIsDown, so the request that follows starts paging over;
     * pull-to-refresh, filter changes and search all use this.
     */
    internal fun refresh() {
        paging.reset()
        paging.onScrollIsDown()
    }

    private fun onGroupClick(module: MaterialModuleModel) {
        // Without Arguments the click does nothing.
        val arguments = arguments as? Arguments ?: return
        navigate(
            MyTeamAndroidRouter.toMaterialListScreen(
                moduleId = module.id,
                contentTypes = module.contentTypes,
                managerId = arguments.managerId,
                title = module.name
            )
        )
    }

    private fun onItemClick(attempt: MaterialAttemptModel) {
        val arguments = arguments as? Arguments ?: return
        // Set before navigating, so onResume reloads the page once the details screen is left.
        reloadOnResume = true
        navigate(
            MyTeamAndroidRouter.toTaskDetailsScreen(
                contentType = attempt.contentType,
                materialId = attempt.materialId,
                userId = attempt.userId,
                attemptId = attempt.attemptId,
                managerId = arguments.managerId
            )
        )
    }

    /**
     * Вызывается при изменении текста поиска
     */
    fun search(search: String) {

        // Не передаем запросы через 2 символа
        val query = if (search.count() <= 2) "" else search

        // Example: typing "ab" after an empty query gives "" and returns here with no request,
        // while "abc" differs and goes on.
        if (this.searchQuery == query) return

        // Checked before storing, so without Arguments the query stays unchanged.
        if (arguments !is Arguments) return

        this.searchQuery = query

        // A search starts the list again from its first page, through the pager.
        refresh()
    }

    /**
     * Pagination
     */
    val paging = ScrollDownPagination(object : OnRequestPageListener {
        override fun onLoadPage(
            page: Int,
            onLoadCallback: OnLoadPageFinishCallback
        ) {
            // Without Arguments no request is sent. The page number comes from the pager, and the
            // query is read at call time, so it is the latest one stored by search.
            val arguments = this@CheckRequiredListScreen.arguments as? Arguments ?: return
            viewModel.request(
                page = page,
                managerId = arguments.managerId,
                contentType = arguments.contentType,
                query = this@CheckRequiredListScreen.searchQuery
            )
        }
    })

    /**
     * Maps this screen's Arguments to filter arguments carrying the manager id and a one-item list
     * of the content type; any other argument type maps to null.
     */
    internal val filterScreenComponent = FilterScreenComponent.Builder()
        .arguments { args ->
            if (args is Arguments)
                FilterScreenComponent.Arguments(0, args.managerId, listOf(args.contentType), true)
            else null
        }.build(this@CheckRequiredListScreen)

}
