/*
 * Shows a paged list of answers fetched by ImprovementTasksViewModel, with pull-to-refresh, a
 * sticky-header list, an empty/error frame and navigation to a tapped answer's task. The
 * ScrollDownPagination turns page requests into viewModel.load(page). The coroutine started in
 * onCreate collects the view model's state flow and reports each load's outcome back to paging
 * through onLoadPageFinished or onLoadPageError. Every resume and every swipe calls refresh, which
 * resets paging and starts loading again from its reset state.
 */
package com.elberex.tasks.screens.improvement_tasks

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
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.screens.Screen
import com.elberex.tasks.R
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.data.models.AnswerModel
import com.elberex.tasks.services.TasksAnalyticService
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import kotlinx.coroutines.launch

class ImprovementTasksScreen : ElberexScreen(), OnItemClickListener {

    /**
     * Both services come from the application's assembly when the screen object is constructed,
     * before any view exists.
     */
    private val tasksAnalyticService = BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    /**
     * Built on first access, which is either the collector in onCreate or the first page request
     * from paging.
     */
    private val viewModel: ImprovementTasksViewModel by lazy {
        val store = ViewModelStore()
        val model = ViewModelProvider(store, FeatherDiViewModelFactory())
            .get(ImprovementTasksViewModel::class.java)
        // The screen owns its own store, cleared when the screen is destroyed
        addLifecycleListener(object : Screen.LifecycleListener {
            override fun onDestroy() {
                super.onDestroy()
                store.clear()
            }
        })
        withViewModel(model)
        model
    }

    /**
     * Completion is reported from the collector in onCreate rather than through onLoadCallback.
     */
    private val paging = ScrollDownPagination(object : OnRequestPageListener {
        override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
            viewModel.load(page)
        }
    })

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View =
        layoutInflater.inflate(R.layout.screen_improvement_tasks, container, false)

    override fun onCreate() {
        super.onCreate()

        val emptyView: EmptyFrameView = root.findViewById(R.id.empty_view)
        val swipeLayout: SwipyRefreshLayout = root.findViewById(R.id.swipe_layout)
        val toolbar: ElberexToolbar = root.findViewById(R.id.toolbar)
        val list: RecyclerView = root.findViewById(R.id.list)

        toolbar.title = context.string(R.string.common_needs_improvement_status_text)
        toolbar.setNavigationOnClickListener {
            navigate(Navigation.Back())
        }

        swipeLayout.setOnRefreshListener {
            refresh()
        }

        val adapter = ImprovementAdapter(
            this@ImprovementTasksScreen.timeHandler,
            this@ImprovementTasksScreen,
            this@ImprovementTasksScreen.paging,
        )
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(context)
        list.addItemDecoration(StickHeaderItemDecoration(list, adapter, false, null))

        // The flow starts as Loading, so the first collected value shows the loading state until a
        // page arrives.
        lifeCycleScope.launch {
            viewModel.tasksDataFlow.collect { result ->
                swipeLayout.isRefreshing = false

                val state = when (result) {
                    is ImprovementTasksViewModel.Result.Loading -> {
                        EmptyFrameView.State.Loading
                    }
                    is ImprovementTasksViewModel.Result.Success -> {
                        // The view model sends the whole accumulated list, so the adapter's items
                        // are replaced rather than appended.
                        adapter.setItems(result.items)
                        paging.onLoadPageFinished(result.isLastPage)

                        EmptyFrameView.State.List
                    }
                    is ImprovementTasksViewModel.Result.Error -> {
                        showMessage(CommonMessage.error(result.t))
                        paging.onLoadPageError()

                        EmptyFrameView.State.Network
                    }
                }

                emptyView.setState(state)
                // The frame only covers the list when nothing is loaded, so an error on page 3
                // with 40 items already shown just shows the message and keeps the list.
                emptyView.isVisible = adapter.itemCount == 0
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloading on each resume means changes made on the task screen are picked up when the
        // user comes back.
        refresh()
    }

    /**
     * Reset runs before onScrollIsDown so the load it requests starts from the reset paging state;
     * a request for page 1 also makes the view model drop earlier items.
     */
    private fun refresh() {
        paging.reset()
        paging.onScrollIsDown()
    }

    /**
     * The event is sent before navigating, and the route receives both the task id and the answer
     * id.
     */
    override fun onItemClick(item: AnswerModel) {
        tasksAnalyticService.sendActionOpenTaskFromWidget()
        navigate(TasksRouter.toTaskProcessScreenFromAnswersDetails(item.task.id, item.id))
    }
}
