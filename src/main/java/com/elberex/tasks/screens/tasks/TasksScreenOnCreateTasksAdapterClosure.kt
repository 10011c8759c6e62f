/*
 * Forwards a task to whatever delete handler is held in the shared reference at call time.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.tasks.data.model.TaskModel

import java.util.concurrent.atomic.AtomicReference

internal class TasksScreenOnCreateTasksAdapterClosure(private val onDeleteTask: AtomicReference<((TaskModel)-> Unit)?>): (TaskModel)->Unit {
    override fun invoke(it: TaskModel) {
        // Reading at call time picks up later replacements. A null reference throws
        // NullPointerException.
        onDeleteTask.get()!!(it)
    }
}
