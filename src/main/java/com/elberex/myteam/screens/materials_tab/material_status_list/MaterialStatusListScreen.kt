/*
 * Shows the materials and their statuses for one content item, loaded through a view model and
 * narrowed by a filter component. onCreate sets up the toolbar, pull-to-refresh and list. It then
 * combines the view model's state flow with the filter flow, so each new result or filter redraws
 * the list, the empty view and the filter menu icon. Each filter value also calls refresh, which
 * asks the view model for data using the screen Arguments. Opening an item sets reloadOnResume so
 * the list reloads once when the screen comes back.
 */
package com.elberex.myteam.screens.materials_tab.material_status_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.view.ElberexToolbar
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.R
import com.elberex.myteam.data.models.MaterialStatusModel
import com.elberex.myteam.screens.materials_tab.filter.FilterScreenComponent
import com.elberex.myteam.screens.materials_tab.material_status_list.adapter.MaterialStatusListAdapter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class MaterialStatusListScreen : ElberexScreen() {

    /**
     * Set by onItemClick just before navigating away; onResume clears it and reloads, so the list
     * is refetched once on return.
     */
    private var reloadOnResume = false

    // The view model lives in its own store, which is cleared when the screen is destroyed
    private val viewModel: MaterialStatusListViewModel by lazy {
        val screen = this as AndroidScreen
        // The inner lazy is read at once through value, so the store, the model and the destroy
        // listener are all created on the first access to viewModel.
        val model = lazy {
            val viewModelStore = ViewModelStore()
            val model = ViewModelProvider(viewModelStore, FeatherDiViewModelFactory())
                .get(MaterialStatusListViewModel::class.java)
            screen.addLifecycleListener(object : Screen.LifecycleListener {
                override fun onDestroy() {
                    super.onDestroy()
                    viewModelStore.clear()
                }
            })
            model
        }.value
        withViewModel(model)
        model
    }

    /**
     * Filter arguments exist only when the screen arguments are Arguments, otherwise the builder
     * gets null; the single contentType is wrapped in a one-element list.
     */
    private val filterScreenComponent = FilterScreenComponent.Builder()
        .arguments { args ->
            if (args is Arguments) {
                FilterScreenComponent.Arguments(
                    moduleId = args.moduleId,
                    managerId = args.managerId,
                    contentTypes = listOf(args.contentType),
                    // The material's module is known, so both pickers open.
                    usersOnly = false
                )
            } else null
        }
        .build(this)

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        val view = layoutInflater.inflate(R.layout.screen_myteam_materials_list, container, false)
        val toolbar = view.findViewById<ElberexToolbar>(R.id.toolbar)

        toolbar.setNavigationOnClickListener {
            navigate(Navigation.Back())
        }
        // The filter item that onCreate looks up and shows or hides comes from this menu.
        toolbar.inflateMenu(R.menu.menu_employee_materials)

        return view
    }

    override fun onCreate() {
        super.onCreate()

        val adapter = MaterialStatusListAdapter { item -> onItemClick(item) }
        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)
        val emptyView = root.findViewById<EmptyFrameView>(R.id.empty_view)
        val refreshLayout = root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout)
        val recyclerView = root.findViewById<RecyclerView>(R.id.list)
        val filterMenuItem = toolbar.menu.findItem(R.id.filter)

        // Every use of the arguments is skipped when they are not Arguments.
        val arguments = arguments as? Arguments

        arguments?.let { args ->
            toolbar.title = args.title
        }

        refreshLayout.setOnRefreshListener {
            refresh()
        }

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Each value the filter flow emits reloads the data, so changing the filter refetches the
        // list.
        lifeCycleScope.launch {
            filterScreenComponent.flow.collect {
                refresh()
            }
        }

        lifeCycleScope.launch {
            // combine emits only after both flows have produced a value, then again on each new
            // value from either one.
            combine(
                viewModel.stateFlow,
                filterScreenComponent.flow,
            ) { result, filter ->
                refreshLayout.isRefreshing = false
                // Any new result stops the pull-to-refresh spinner before the state is drawn.
                val emptyViewState = when (result) {
                    is MaterialStatusListViewModel.Result.Loading -> {
                        filterMenuItem.isVisible = false
                        adapter.setItems(emptyList())
                        EmptyFrameView.State.Loading
                    }
                    is MaterialStatusListViewModel.Result.Success -> {
                        val filterNotNull = filter != null
                        val state =
                            if (filterNotNull) EmptyFrameView.State.Filter else EmptyFrameView.State.List
                        adapter.setItems(result.items)
                        // The icon is hidden only when no filter is set and the list is empty. For
                        // example, no filter and 0 items hides it, while an active filter with 0
                        // items keeps it so the user can change the filter.
                        filterMenuItem.isVisible = !(!filterNotNull && result.items.isEmpty())
                        // The is_new marker in the action view shows whether a filter is active.
                        filterMenuItem.actionView?.findViewById<View>(R.id.is_new)?.visibility =
                            if (filterNotNull) View.VISIBLE else View.GONE
                        state
                    }
                    is MaterialStatusListViewModel.Result.Error -> {
                        filterMenuItem.isVisible = false
                        // A message is shown for every Error value the combined flow delivers.
                        showMessage(CommonMessage.NoNetworkError())
                        EmptyFrameView.State.Network
                    }
                }
                emptyView.setState(emptyViewState)
                // Visibility follows the adapter count, not the state. Loading clears the items,
                // so its state is shown. An Error keeps any items already in the adapter, and the
                // Network state then stays hidden.
                emptyView.isVisible = adapter.itemCount == 0
            }.collect()
        }
    }

    override fun onResume() {
        super.onResume()
        if (reloadOnResume) {
            // Cleared before refresh so a single return triggers a single reload.
            reloadOnResume = false
            refresh()
        }
    }

    private fun onItemClick(item: MaterialStatusModel) {
        val arguments = arguments as? Arguments

        arguments?.let { args ->
            reloadOnResume = true
            // The next screen gets the item's own type, id and status plus this screen's module
            // and manager ids.
            navigate(
                MyTeamAndroidRouter.toMaterialStatusAttemptsListScreen(
                    contentType = item.contentType,
                    id = item.id,
                    status = item.status,
                    moduleId = args.moduleId,
                    managerId = args.managerId
                )
            )
        }
    }

    /**
     * Requests by contentType, id and managerId; moduleId is not part of the request. Does nothing
     * without Arguments.
     */
    fun refresh() {
        val arguments = arguments as? Arguments

        arguments?.let { args ->
            viewModel.request(args.contentType, args.id, args.managerId)
        }
    }

    /**
     * title feeds the toolbar, and moduleId goes to the filter and the attempts screen.
     */
    class Arguments(
        val moduleId: Int,
        val contentType: String,
        val id: Int,
        val title: String,
        val managerId: Int,
    ) : ScreenArguments

}
