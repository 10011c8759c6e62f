/*
 * Builds the task list screen: a RecyclerView fed by a ConcatAdapter that stacks an improvement
 * widget, drafts and tasks, with pull-to-refresh, an empty-state view and item swipe gestures.
 * onCreate wires the views to TasksViewModel flows collected in lifeCycleScope, and each time the
 * screen is shown it requests data again and reloads the current task page. A swipe hint animation
 * on a draft is gated by a stored timestamp and the deleteAnimationShowed flag, which the swipe
 * callback also reads before locking the enclosing pager's scroll. The filter icon can only be
 * updated after updateToolbar has stored the menu.
 */
package com.elberex.tasks.screens.tasks

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.addOnChangeListener
import com.elberex.core.container_manager.animators.InOutViewAnimator
import com.elberex.core.experemental.screens.ElberexPagerScreen
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.gone
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.providers.filter.data.CategoryFilter
import com.elberex.core.providers.filter.data.UnionFilter
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.Screen
import com.elberex.tasks.R
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.data.model.TaskModel
import com.elberex.tasks.dialogs.DeleteTaskDialog
import com.elberex.tasks.screens.main.LockScrollProvider
import com.elberex.tasks.screens.tasks.adapter.DraftAdapter
import com.elberex.tasks.screens.tasks.adapter.TaskImprovementAdapter
import com.elberex.tasks.screens.tasks.adapter.TasksAdapter
import com.elberex.tasks.services.TasksAnalyticService
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

internal class TasksScreen : ElberexScreen(), LockScrollProvider, ElberexPagerScreen.ToolbarListener {
    /**
     * Set by the host through setScrollListener; stays null until then, so swipe locking is
     * silently skipped.
     */
    private var lockListener: LockScrollProvider.LockListener? = null
    /**
     * Captured in updateToolbar; invalidateFilterState reads it and does nothing to views while it
     * is null.
     */
    private var menu: Menu? = null

    private val timeHandler: ElberexTimeHandler by lazy(TasksScreenSpecialInlinedLazyInjectClosure)
    internal val viewModel: TasksViewModel by lazy(TasksScreenSpecialInlinedViewModelsClosure(this))

    /**
     * Passed to the filter screen through BaseRouter; its arguments are read back in onShowed and
     * invalidateFilterState.
     */
    internal val filterController = FilterController<UnionFilter>()
    private val valueStore: KeyValueStore by lazy(TasksScreenSpecialInlinedLazyInjectClosure2)

    internal val analyticService: TasksAnalyticService by lazy(TasksScreenSpecialInlinedLazyInjectClosure3)

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_tasks, container, false)
    }

    override fun onCreate() {
        super.onCreate()

        val swipeLayout: SwipeRefreshLayout = root.findViewById(R.id.swipe_layout)
        val emptyView: EmptyFrameView = root.findViewById(R.id.empty_view_container)
        val list: RecyclerView = root.findViewById(R.id.list)

        val improvementAdapter: TaskImprovementAdapter = TaskImprovementAdapter {
            onImprovementWidgetClick()
        }

        swipeLayout.setColorSchemeResources(R.color.secondary)

        // Both stored and current times are in milliseconds and are cut to whole seconds before
        // subtracting, e.g. 5,000 and 2,999 give 5 - 2 = 3 seconds, which getRelativeCountDays
        // must turn into 30 or less to set the flag.
        deleteAnimationShowed = kotlin.run {
            val dateFromLocalStore: Long = valueStore.getLong(DATE_DEL_ANIMATION_SHOW)
            val currentDate: Long = System.currentTimeMillis()
            val diff: Long = (currentDate / 1_000) - (dateFromLocalStore / 1_000)
            timeHandler.getRelativeCountDays(diff) <= 30
        }


        emptyView.gone()

        emptyView.setState(EmptyFrameView.State.Loading)

        swipeLayout.setOnRefreshListener { viewModel.request() }

        val draftsAdapter = DraftAdapter(
            3,
            timeHandler,
            { draft ->
                if (!deleteAnimationShowed) {
                    showDeleteAnimation(draft.itemView)

                    valueStore.setLong(
                        DATE_DEL_ANIMATION_SHOW,
                        System.currentTimeMillis()
                    )
                }
            },
            { draft ->
                navigate(TasksRouter.toTaskProcessDraftScreen(draft.taskId, draft.id))
            },
            { draft ->
                viewModel.deleteDraft(draft.id)
            }
        )

        // Placeholder until the adapter exists; replaced below so the dialog can reference the adapter
        val onDeleteTask = AtomicReference<((TaskModel) -> Unit)?>(TasksScreenOnCreateOnDeleteTaskClosure)

        val tasksAdapter = TasksAdapter(
            timeHandler,
            TasksScreenOnCreateTasksAdapterClosure(onDeleteTask),
            { task ->
                if (!viewModel.isOnline && task.offline == null) {
                    showMessage(CommonMessage.NoNetworkError())
                } else {
                    navigate(TasksRouter.toTaskProcessScreen(task.id))
                }
            }
        )

        // The reference was given to TasksAdapter's closure before this line; the real handler is
        // set here because it needs tasksAdapter, which did not yet exist.
        onDeleteTask.set { task: TaskModel ->
            showDialog(
                DeleteTaskDialog(task.name, TasksScreenOnCreateClosure2x1(this@TasksScreen, task, tasksAdapter))
            )
        }

        list.addItemDecoration(
            StubPaddingNoImageLineDecorator(context)
        )

        // Isolated view types keep each child adapter's own view type ids from clashing inside the
        // shared pool.
        val config = ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build()

        // Section order on screen follows argument order: improvement widget, then drafts, then
        // tasks.
        val concatAdapter = ConcatAdapter(
            config,
            improvementAdapter,
            draftsAdapter,
            tasksAdapter
        )

        list.adapter = concatAdapter

        val taskSwipeCallback = TaskSwipeCallback(context, {
            // если открыта тень то запрещаем любые скроллы и обновлени
            if (!deleteAnimationShowed) {
                return@TaskSwipeCallback
            }
            // True locks the outer scroll and disables pull-to-refresh; false restores both, so
            // each lock needs a matching unlock call.
            if (it) {
                lockListener?.lockScroll()
                swipeLayout.isEnabled = false
            } else {
                lockListener?.unlockScroll()
                swipeLayout.isEnabled = true
            }
        }, draftsAdapter)

        ItemTouchHelper(
            taskSwipeCallback
        ).attachToRecyclerView(list)

        concatAdapter.addOnChangeListener(TasksScreenOnCreateClosure5(emptyView, list))

        lifeCycleScope.launch {
            viewModel.categoriesFlow.collect(TasksScreenOnCreateClosure6x1(this@TasksScreen))
        }

        lifeCycleScope.launch {
            // Holds a Job across page emissions; it lives only as long as this collector.
            val pageCache = AtomicReference<Job?>(null)
            val pageFlow = viewModel.pageFlow
            pageFlow.collect(
                TasksScreenOnCreateClosure7x1(pageCache, this@TasksScreen, swipeLayout, emptyView, list, tasksAdapter)
            )
        }

        lifeCycleScope.launch {
            viewModel.improvementCount.collect(TasksScreenOnCreateClosure8x1(improvementAdapter))
        }

        lifeCycleScope.launch {
            // catch intercepts upstream failures so an error in the drafts flow does not propagate
            // out of this launch.
            val flow = viewModel.drafts.catch(TasksScreenOnCreateClosure9x1())
            flow.collect(TasksScreenOnCreateClosure9x2(this@TasksScreen, draftsAdapter, tasksAdapter))
        }

        addLifecycleListener(object : Screen.LifecycleListener {

            // Filter arguments from the last analytics event; starts empty so the first non-empty
            // filter sends one.
            private var lastFilter: List<FilterOption> = emptyList()

            override fun onShowed() {
                super.onShowed()

                val arguments = filterController.arguments

                // Order-insensitive check: [A, B] against [B, A] counts as unchanged, and so does
                // [A, A] against a stored [A, B], because sizes match and A is contained.
                if ((arguments.size != lastFilter.size) || !lastFilter.containsAll(arguments)) {
                    lastFilter = filterController.arguments
                    analyticService.sendActionFilterFromTaskList()
                }

                // Runs on every show, including the return from the filter screen, so new filter
                // arguments are fetched.
                viewModel.request()

                tasksAdapter.reloadCurrentPage()
            }
        })

        analyticService.sendTasksOpenEvent()
    }

    /**
     * Initialized at construction, so it is false until onCreate computes it from the stored date.
     */
    private var deleteAnimationShowed: Boolean = false

    /**
     * AnimatorSet.setDuration applies to each child, so the three steps play one after another for
     * 1,000 ms each, about 3 seconds in total.
     */
    private fun showDeleteAnimation(itemView: View) {
        with(InOutViewAnimator()) {
            AnimatorSet().apply {
                this.duration = 1_000
                playSequentially(
                    animate(TasksScreenShowDeleteAnimationClosure(itemView, this@TasksScreen)),
                    animate(TasksScreenShowDeleteAnimationClosure2(itemView, this@TasksScreen)),
                    animate(TasksScreenShowDeleteAnimationClosure3(itemView, this@TasksScreen)),
                )
            }.also { animatorSet ->
                animatorSet.addListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            // Kept false during playback so the swipe callback does not lock
                            // scrolling while the hint runs.
                            deleteAnimationShowed = false
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            deleteAnimationShowed = true
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            // Cancellation counts as shown, so an interrupted hint does not replay
                            // on the next bind.
                            deleteAnimationShowed = true
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                            // nothing to do
                        }
                    }
                )

                animatorSet.start()
            }
        }
    }

    private fun onImprovementWidgetClick() {
        navigate(TasksRouter.navigateToTasksImprovementScreen())
    }

    fun onFilterClick() {
        navigate(BaseRouter.toFilterScreen(filterController))
    }

    /**
     * Collects the category ids from the filter arguments, sends them to the view model, shows the
     * badge when at least one category is selected and sets the filter item's visibility; with no
     * menu yet only the view model is updated.
     */
    internal fun invalidateFilterState(showFilter: Boolean = true) {
        val item = menu?.findItem(R.id.filter)
        val checked = item?.actionView?.findViewById<View>(R.id.is_new)

        val ids = filterController.arguments.mapNotNull { arg -> (arg as? CategoryFilter.CategoryOption)?.id }

        viewModel.onFilterChange(
            filterController.arguments.mapNotNull { arg -> (arg as? CategoryFilter.CategoryOption)?.id }
        )

        if (ids.isNotEmpty()) {
            checked?.visibility = View.VISIBLE
        } else {
            checked?.visibility = View.GONE
        }

        item?.isVisible = showFilter

    }

    override fun setScrollListener(listener: LockScrollProvider.LockListener) {
        lockListener = listener
    }

    override fun updateToolbar(toolbar: ElberexToolbar) {
        // Clearing first keeps repeated calls from adding duplicate menu items.
        toolbar.menu.clear()
        toolbar.inflateMenu(R.menu.menu_tasks)
        menu = toolbar.menu

        menu?.findItem(R.id.filter)?.actionView?.setOnClickListener { onFilterClick() }

        // Each time the toolbar is assigned, data is requested again.
        viewModel.request()
    }

    companion object {
        /**
         * Key for the millisecond timestamp of the last time the draft swipe hint played.
         */
        const val DATE_DEL_ANIMATION_SHOW: String = "task_date_delete_animation_show"
    }
}
