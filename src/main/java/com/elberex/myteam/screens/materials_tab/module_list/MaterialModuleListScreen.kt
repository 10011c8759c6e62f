/*
 * Shows a manager's material modules in a pull-to-refresh list and opens the material list for a
 * tapped module. The screen owns its view model through a private ViewModelStore, which it clears
 * when the screen is destroyed. onCreate wires the views and starts collecting the view model's
 * state flow. onResume and the refresh gesture call request with the managerId from Arguments.
 * Each state emission stops the refresh spinner, fills the adapter on success and switches the
 * empty-frame view between loading, network-error and list states.
 */
package com.elberex.myteam.screens.materials_tab.module_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.R
import com.elberex.myteam.data.models.MaterialModuleModel
import com.elberex.myteam.screens.materials_tab.module_list.adapter.MaterialModuleListAdapter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.launch

class MaterialModuleListScreen : ElberexScreen() {

    /**
     * Built on first use, either by the collector started in onCreate or by load. The private
     * store is cleared on the screen's onDestroy, so the view model lives only as long as this
     * screen.
     */
    private val viewModel by lazy {
        val store = ViewModelStore()
        ViewModelProvider(store, FeatherDiViewModelFactory()).get(MaterialModuleListViewModel::class.java)
                .also {
                    addLifecycleListener(object : Screen.LifecycleListener {
                        override fun onDestroy() {
                            super.onDestroy()
                            store.clear()
                        }
                    })
                    withViewModel(it)
                }
    }

    private val tracker: MyTeamAnalyticService by lazy {
        BaseApp.getApplication().assembly.getInstance(MyTeamAnalyticService::class.java)
    }

    override fun construct() {
        super.construct()

        view.setTitle(context.getString(R.string.myteam_learning_tab_title))
    }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_myteam_material_module_list, container, false)
    }

    override fun onCreate() {
        super.onCreate()

        val emptyView = root.findViewById<EmptyFrameView>(R.id.empty_view)
        val swipeLayout = root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout)
            .also {
                it.setOnRefreshListener {
                    load()
                }
            }
        val list = root.findViewById<RecyclerView>(R.id.list)
                .also {
                    val adapter = MaterialModuleListAdapter(
                            listener = { onItemClick(it) }
                    )
                    it.adapter = adapter
                    it.layoutManager = LinearLayoutManager(context)

                    // The collector runs in the screen's lifecycle scope and reacts to every value
                    // the view model emits, including the initial Loading value.
                    lifeCycleScope.launch {
                        viewModel.stateFlow.collect { result ->
                            swipeLayout.setRefreshing(false)
                            // Loading arrives only as the flow's initial value, because request
                            // never emits it. Error leaves the adapter's previous items in place.
                            val state = when (result) {
                                is MaterialModuleListViewModel.Result.Error -> {
                                    showMessage(CommonMessage.NoNetworkError())
                                    EmptyFrameView.State.Network
                                }
                                is MaterialModuleListViewModel.Result.Loading -> EmptyFrameView.State.Loading
                                is MaterialModuleListViewModel.Result.Success -> {
                                    adapter.setItems(result.items)
                                    EmptyFrameView.State.List
                                }
                            }
                            emptyView.setState(state)

                            // Visibility follows the adapter's item count, not the state. A failed
                            // refresh after an earlier success keeps the list and hides the error
                            // frame. A success with zero items keeps the frame visible in its List
                            // state.
                            emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                        }

                    }
                }
    }

    override fun onResume() {
        super.onResume()

        // Reloads on every resume, so returning from the material list fetches the modules again.
        load()
    }

    private fun onItemClick(item: MaterialModuleModel) {
        (arguments as? Arguments)?.let {
            // A module with no content types is tracked with an empty string.
            val firstType = item.contentTypes.firstOrNull()
            tracker.sendMaterialModuleClick(firstType ?: "")
            navigate(MyTeamAndroidRouter.toMaterialListScreen(item.id, item.contentTypes, it.managerId, item.name ))
        }
    }

    /**
     * When arguments are absent or not Arguments, nothing is requested and so no new state is
     * emitted.
     */
    private fun load() {
        (arguments as? Arguments)?.let {
            viewModel.request(it.managerId)
        }
    }

    /**
     * Carries the manager whose modules are loaded and whose id is passed on to the material list.
     */
    class Arguments(val managerId: Int): ScreenArguments
}
