/*
 * Shows a paged list of attempts on a material, limited to one status taken from the screen's
 * Arguments. Scrolling asks the paging helper for a page, which calls the view model's load with
 * the argument fields. Results come back on the view model's attempt flow and are combined with
 * the filter component's flow to set the title, list items, filter menu, empty-state view and
 * paging state. Each filter emission resets paging and reloads from the start. Tapping an item
 * opens task details, unless the status is "not_started".
 */
package com.elberex.myteam.screens.materials_tab.material_attempts_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.common_utils.navigation.Navigation
import com.elberex.common_utils.notification.Message
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.view.ElberexToolbar
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.R
import com.elberex.myteam.data.models.MaterialAttemptModel
import com.elberex.myteam.screens.materials_tab.filter.FilterScreenComponent
import com.elberex.myteam.screens.materials_tab.material_attempts_list.MaterialAttemptsListViewModel.Result
import com.elberex.myteam.screens.materials_tab.material_attempts_list.adapter.MaterialStatusAttemptsListAdapter
import com.elberex.screens.ScreenArguments
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class MaterialAttemptsListScreen : ElberexScreen() {

    /**
     * Set by onItemClick just before opening task details, and cleared by onResume the first time
     * the screen comes back, so the page reloads only once per visit.
     */
    private var reloadOnResume: Boolean = false
    private val analyticService = BaseApp.application.assembly.getInstance(MyTeamAnalyticService::class.java)

    private val viewModel: MaterialAttemptsListViewModel by lazy(
        MaterialAttemptsListViewModelInitializer(this)
    )

    /**
     * Nothing is loaded when the arguments are not Arguments. Results arrive through
     * viewModel.attemptListFlow, where onLoadPageFinished or onLoadPageError report back to this
     * paging object.
     */
    internal val paging = ScrollDownPagination(OnRequestPageListener { page, onLoadCallback ->
        (arguments as? Arguments)?.let {
            viewModel.load(it.contentType, it.id, it.status, it.managerId, page)
        }
    })

    /**
     * The content type is passed as a one-element list. The builder lambda yields null when the
     * screen's arguments are not Arguments.
     */
    private val filterScreenComponent = FilterScreenComponent.Builder()
        .arguments {
            (it as? Arguments)?.let { args ->
                FilterScreenComponent.Arguments(
                    args.moduleId,
                    args.managerId,
                    listOf(args.contentType),
                    true
                )
            }
        }
        .build(this)

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View =
        layoutInflater.inflate(R.layout.screen_myteam_materials_list, container, false)

    override fun onCreate() {
        super.onCreate()

        val adapter = MaterialStatusAttemptsListAdapter(::onItemClick)
        val emptyView = root.findViewById<EmptyFrameView>(R.id.empty_view)
        val refreshLayout = root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout)

        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener { navigate(Navigation.Back()) }
            inflateMenu(R.menu.menu_employee_materials)
            title = getToolbarTitle(null)
        }

        val filterMenuItem = toolbar.menu.findItem(R.id.filter)

        refreshLayout.setOnRefreshListener { refresh() }

        root.findViewById<RecyclerView>(R.id.list).apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(this@MaterialAttemptsListScreen.context)
        }

        // The filter is offered only for attempts that have been started
        val showFilter = (arguments as? Arguments)?.let { it.status != "not_started" } ?: false

        // Every filter value starts the list over from the first page.
        lifeCycleScope.launch {
            filterScreenComponent.flow
                .collect {
                    refresh()
                }
        }

        lifeCycleScope.launch {
            // combine emits only after both flows have emitted once, and again whenever either
            // changes, so the latest result is rendered again under the current filter.
            viewModel.attemptListFlow.combine(
                filterScreenComponent.flow
            ) { result, filter ->
                refreshLayout.isRefreshing = false
                val stateView = when (result) {
                    is Result.Success -> {
                        val filterApplied = filter != null
                        toolbar.title = getToolbarTitle(result.totalCount)
                        adapter.setItems(result.items)
                        // Visible only when showFilter holds and either a filter is applied or
                        // items exist. For example, "completed" with no filter and no items hides
                        // it, while an applied filter with no items keeps it so the filter can be
                        // changed.
                        filterMenuItem.isVisible =
                            !((!showFilter) || (!filterApplied && result.items.isEmpty()))
                        // Marks the filter icon while a filter is applied.
                        filterMenuItem.actionView?.findViewById<View>(R.id.is_new)?.isVisible =
                            filterApplied
                        // Tells paging whether further pages may be requested.
                        paging.onLoadPageFinished(result.isLastPage)
                        if (filterApplied) {
                            EmptyFrameView.State.Filter
                        } else {
                            EmptyFrameView.State.List
                        }
                    }
                    is Result.Error -> {
                        filterMenuItem.isVisible = false
                        showMessage(CommonMessage.NoNetworkError())
                        paging.onLoadPageError()
                        EmptyFrameView.State.Network
                    }
                    is Result.Loading -> {
                        filterMenuItem.isVisible = false
                        EmptyFrameView.State.Loading
                    }
                }
                emptyView.setState(stateView)
                // The chosen state shows only when the adapter is empty, so an error after items
                // have loaded leaves the list on screen.
                emptyView.isVisible = adapter.itemCount == 0
            }.collect()
        }

    }

    override fun onResume() {
        super.onResume()
        if (reloadOnResume) {
            reloadOnResume = false
            // Reloads after returning from the task details opened in onItemClick.
            paging.reloadPage()
        }
    }

    /**
     * Resets the paging state first, then triggers a page request as if the list had been scrolled
     * to the bottom.
     */
    internal fun refresh() {
        paging.reset()
        paging.onScrollIsDown()
    }

    /**
     * Status text plus the count in brackets when it is above zero. For "completed" with count 5
     * this gives the accepted text, two spaces and "(5)". With null or 0 a trailing space remains,
     * and an unknown status gives an empty prefix.
     */
    internal fun getToolbarTitle(count: Int?) = (arguments as? Arguments)?.let { arguments ->
        val status = when (arguments.status) {
            "completed" -> context.getString(R.string.common_accepted_status_text)
            "failed" -> context.getString(R.string.common_declined_status_text)
            "rejected" -> context.getString(R.string.common_needs_improvement_status_text)
            "not_started" -> context.getString(R.string.myteam_tasks_no_executions_text)
            "checking" -> context.getString(R.string.common_under_check_text)
            else -> ""
        }
        val totalCount = when {
            count != null && count > 0 -> " ($count)"
            else -> ""
        }
        "$status $totalCount"
    } ?: ""

    /**
     * Does nothing when the arguments are not Arguments.
     */
    private fun onItemClick(item: MaterialAttemptModel) {
        val args = arguments as? Arguments ?: return
        when (args.status != "not_started") {
            true -> {
                // Flags that the page should reload once this screen resumes.
                reloadOnResume = true
                navigate(
                    MyTeamAndroidRouter.toTaskDetailsScreen(
                        args.contentType,
                        args.id,
                        item.userId,
                        item.attemptId,
                        args.managerId
                    )
                )
            }
            false -> {
                // Attempts that were not started have no details, so only an analytics event and a
                // toast follow.
                analyticService.sendTaskDetailsUnavailableEvent()
                showMessage(Message.Resource(
                    R.string.myteam_tasks_the_task_not_done_toast))
            }
        }
    }

    /**
     * The status string is matched against fixed values in getToolbarTitle and onItemClick.
     */
    class Arguments(
        val moduleId: Int,
        val contentType: String,
        val id: Int,
        val status: String,
        val managerId: Int
    ) : ScreenArguments
}
