/*
 * Marks the given task as new for its module under the "task" label through the view model's
 * repository. The coroutine scope it receives is ignored.
 */
package com.elberex.tasks.screens.process

import com.elberex.tasks.data.model.TaskModel
import kotlinx.coroutines.CoroutineScope

internal class TaskProcessViewModelGetTaskFlowClosure2x1(
    private val viewModel: TaskProcessViewModel,
    private val moduleId: Int,
    private val task: TaskModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.isNewEntityRepository.addIsNew(moduleId, task.id, "task")
    }
}
