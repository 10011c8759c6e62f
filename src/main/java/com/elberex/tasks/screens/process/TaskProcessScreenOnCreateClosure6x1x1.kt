/*
 * Runs when loading the task fails. It ignores both the collector and the error, puts a "nothing
 * here" title in the toolbar, sets the empty frame to its list state, and empties the field list.
 */
package com.elberex.tasks.screens.process

import androidx.appcompat.widget.Toolbar
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.tasks.R
import com.elberex.tasks.data.model.TaskModel
import com.elberex.tasks.screens.process.adapter.TaskFieldsAdapter
import kotlinx.coroutines.flow.FlowCollector

internal class TaskProcessScreenOnCreateClosure6x1x1(
    private val toolbar: Toolbar,
    private val screen: TaskProcessScreen,
    private val emptyFrameView: EmptyFrameView,
    private val fieldsAdapter: TaskFieldsAdapter,
) : suspend (FlowCollector<TaskModel>, Throwable) -> Unit {

    override suspend fun invoke(collector: FlowCollector<TaskModel>, error: Throwable) {
        toolbar.title = screen.context.getString(R.string.common_nothing_here_error_text)
        // Removes all menu items, so nothing stays shown for a task that failed to load.
        toolbar.menu.clear()
        emptyFrameView.setState(EmptyFrameView.State.List)
        // An empty list stops fields from an earlier emission from staying on screen.
        fieldsAdapter.setItems(emptyList())
    }
}
