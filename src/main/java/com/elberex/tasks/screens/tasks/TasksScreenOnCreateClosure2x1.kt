/*
 * Reacts to a deletion with four calls in order: delete by id in the view model, send analytics,
 * reset the adapter's download state, reload the page.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.tasks.data.model.TaskModel
import com.elberex.tasks.screens.tasks.adapter.TasksAdapter

internal class TasksScreenOnCreateClosure2x1(private val screen: TasksScreen,private val task: TaskModel, private val tasksAdapter: TasksAdapter): (Boolean) -> Unit{
    /**
     * The Boolean argument is never read.
     */
    override fun invoke(it: Boolean) {
        screen.viewModel.deleteTask(task.id)
        screen.analyticService.sendTaskDeleted()
        tasksAdapter.updateDownloadState(task, false)
        tasksAdapter.reloadCurrentPage()
    }
}
