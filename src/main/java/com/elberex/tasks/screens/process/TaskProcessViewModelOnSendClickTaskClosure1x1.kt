/*
 * Returns the first value emitted by the view model's process flow and stops collecting after it.
 * Returns null if the flow completes without emitting. The scope argument is not used.
 */
package com.elberex.tasks.screens.process

import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull

internal class TaskProcessViewModelOnSendClickTaskClosure1x1(
    private val viewModel: TaskProcessViewModel
) : suspend (CoroutineScope) -> TaskDetailsUiModel? {
    override suspend fun invoke(scope: CoroutineScope): TaskDetailsUiModel? {
        return viewModel.processFlow.firstOrNull()
    }
}
