/*
 * Combines an edited field with its input and error into one UI model and sends it to two view
 * model flows.
 */
package com.elberex.tasks.screens.process

import com.elberex.tasks.data.model.FieldModel
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel
import kotlinx.coroutines.CoroutineScope

internal class TaskProcessViewModelOnFieldChangedClosure(
    private val field: FieldModel,
    private val input: TaskDetailsUiModel.Field.Input?,
    private val error: TaskDetailsUiModel.Field.Error?,
    private val viewModel: TaskProcessViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        TaskDetailsUiModel.Field(field, input, error).also { fieldUiModel ->
            viewModel.validateInputFieldFlow.emit(fieldUiModel)
            viewModel.updateDraftFieldFlow.emit(fieldUiModel)
        }
    }
}
