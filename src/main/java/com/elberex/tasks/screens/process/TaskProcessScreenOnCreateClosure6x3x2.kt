/*
 * Collects task details values and discards each one, so collecting the flow runs upstream work
 * without using what it emits.
 */
package com.elberex.tasks.screens.process

import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel
import kotlinx.coroutines.flow.FlowCollector

object TaskProcessScreenOnCreateClosure6x3x2 : FlowCollector<TaskDetailsUiModel> {
    override suspend fun emit(value: TaskDetailsUiModel) {
        // ignore
    }
}
