/*
 * Saves or clears one field answer of a draft in the draft repository. The field is removed when
 * there is no input or the answer is flagged empty; otherwise it is added with its name, type and
 * input.
 */
package com.elberex.tasks.screens.process

import com.elberex.tasks.data.model.TaskDraftModel
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel
import kotlinx.coroutines.CoroutineScope

internal class TaskProcessViewModelGetDraftUpdateFieldClosure1x2(
    private val input: TaskDraftModel.Answer.Input?,
    private val isEmpty: Boolean,
    private val viewModel: TaskProcessViewModel,
    private val draft: TaskDraftModel,
    private val field: TaskDetailsUiModel.Field,
    private val type: TaskDraftModel.Answer.Type
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (input == null || isEmpty) {
            // Both a null input and isEmpty land here, so clearing a field deletes its stored
            // answer instead of saving a blank one.
            viewModel.draftRepository.removeField(draftId = draft.id, fieldId = field.field.id)
        } else {
            // The field's id is passed as answerId here but as fieldId on removal.
            viewModel.draftRepository.addField(
                draftId = draft.id,
                answerId = field.field.id,
                name = field.field.name,
                type = type,
                input = input
            )
        }
    }
}
