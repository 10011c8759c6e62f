/*
 * Default delete handler that does nothing with the task.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.tasks.data.model.TaskModel

internal object TasksScreenOnCreateOnDeleteTaskClosure:  (TaskModel)->Unit{
    override fun invoke(task: TaskModel) {
        // No-op default handler
    }
}
