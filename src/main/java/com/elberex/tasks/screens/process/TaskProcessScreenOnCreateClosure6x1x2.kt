/*
 * Fills the screen from each emitted task. It records the task title for analytics and sets the
 * toolbar title and favourite state. The header and field list are filled only when the task's
 * limit is not reached.
 */
package com.elberex.tasks.screens.process

import androidx.appcompat.widget.Toolbar
import com.elberex.common.view.OneViewAdapter
import com.elberex.core.services.analytics.with
import com.elberex.tasks.R
import com.elberex.tasks.data.model.TaskModel
import com.elberex.tasks.screens.process.adapter.TaskFieldsAdapter
import kotlinx.coroutines.flow.FlowCollector

internal class TaskProcessScreenOnCreateClosure6x1x2(
    private val screen: TaskProcessScreen,
    private val toolbar: Toolbar,
    private val descriptionAdapter: OneViewAdapter,
    private val fieldsAdapter: TaskFieldsAdapter,
) : FlowCollector<TaskModel> {

    override suspend fun emit(value: TaskModel) {
        // The tagged data is stored back on the screen. Later uses of screen.analyticData, such as
        // the send handler, then include the title.
        screen.analyticData = screen.analyticData.with("task_title" to value.name)

        toolbar.title = value.name
        screen.updateIsFavorite(value.isFavorite, toolbar)

        // For a limit-reached task the header and fields stay unfilled. The Limit state handler in
        // the details collector shows the limit view instead.
        if (!value.isLimitReached) {
            descriptionAdapter.setView(R.layout.item_task_header) { view ->
                screen.updateTaskDescriptionView(view, value)
                // Drafts are passed as null here. The details collector passes the real drafts
                // later.
                screen.updateDraftsView(view, null)
            }

            fieldsAdapter.setItems(value.fields)
        }
    }
}
