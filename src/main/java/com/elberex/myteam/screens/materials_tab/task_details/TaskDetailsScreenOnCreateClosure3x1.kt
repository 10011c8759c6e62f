/*
 * Turns each TaskDetailViewModel.Result into screen state by switching between the empty-frame
 * view and the recycler list. Loading and Error show the empty view in a loading or network state,
 * and Error also shows a no-network message. Success fills the adapter, sets the toolbar title and
 * toggles the review button container from the task status. It also reports a new task back to the
 * view model.
 */
package com.elberex.myteam.screens.materials_tab.task_details

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.gone
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.visible
import com.elberex.myteam.data.models.ItemModel
import com.elberex.myteam.screens.materials_tab.task_details.adapter.TaskDetailsAdapter
import kotlinx.coroutines.flow.FlowCollector

internal class TaskDetailsScreenOnCreateClosure3x1(
    private val emptyView: EmptyFrameView,
    private val recyclerView: RecyclerView,
    private val adapter: TaskDetailsAdapter,
    private val screen: TaskDetailsScreen,
    private val toolbar: ElberexToolbar,
    private val reviewBtnContainer: View,
) : FlowCollector<TaskDetailViewModel.Result> {

    override suspend fun emit(result: TaskDetailViewModel.Result) {

        // Declared without a value and assigned once in each branch, so the single setState call
        // at the end always has a state.
        val emptyViewState: EmptyFrameView.State

        if (result is TaskDetailViewModel.Result.Loading) {
            emptyViewState = EmptyFrameView.State.Loading
            emptyView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else if (result is TaskDetailViewModel.Result.Success) {
            emptyViewState = EmptyFrameView.State.List
            emptyView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            // The list order is the optional user row, then the optional status row, then the
            // result items. With no user and no status, only result.items reach the adapter.
            val items = mutableListOf<ItemModel>()
            result.user?.let { items.add(it) }
            result.status?.let { items.add(it) }
            items.addAll(result.items)
            adapter.setItems(items)
            result.status?.let {
                toolbar.title = it.taskTitle
                // The flag is stored on the screen as well as used here. It is true only when a
                // manager check is required and the status string is exactly "checking".
                screen.isShowCheckContainer =
                    it.isCheckRequiredByManager && it.status == "checking"
                if (screen.isShowCheckContainer) {
                    reviewBtnContainer.visible()
                } else {
                    reviewBtnContainer.gone()
                }
                // Sends the new-task notice only when the screen arguments are
                // TaskDetailsScreen.Arguments. Otherwise nothing is sent.
                if (it.isNew) {
                    val args = screen.arguments as? TaskDetailsScreen.Arguments

                    args?.let {
                        screen.viewModel.sendIsNew(
                            moduleId = screen.module.id,
                            attemptId = args.attemptId
                        )
                    }
                }
            }
        } else if (result is TaskDetailViewModel.Result.Error) {
            emptyViewState = EmptyFrameView.State.Network
            emptyView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            screen.showMessage(CommonMessage.NoNetworkError())
        } else throw NoWhenBranchMatchedException()

        emptyView.setState(emptyViewState)
    }
}
