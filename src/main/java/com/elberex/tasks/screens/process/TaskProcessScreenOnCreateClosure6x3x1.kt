/*
 * Handles a failure in the task details flow by printing its stack trace and then leaving the
 * screen through its back action.
 */
package com.elberex.tasks.screens.process

import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel
import kotlinx.coroutines.flow.FlowCollector

class TaskProcessScreenOnCreateClosure6x3x1(private val screen: TaskProcessScreen) : suspend (FlowCollector<TaskDetailsUiModel>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<TaskDetailsUiModel>, e: Throwable) {
        e.printStackTrace()
        // Navigation happens whatever the type of the throwable.
        screen.onBackClick()
    }
}
