/*
 * Decides how task input starts from the available drafts. With no drafts it requests a new
 * answer. With one draft and multiple drafts disabled, it asks whether to continue or restart.
 * Otherwise it shows the draft selection dialog.
 */
package com.elberex.tasks.screens.process

import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel
import com.elberex.tasks.screens.process.dialogs.TaskDraftContinueDialog
import kotlinx.coroutines.flow.FlowCollector

class TaskProcessScreenOnCreateClosure6x6x1(private val screen: TaskProcessScreen) : FlowCollector<TaskDetailsUiModel.Drafts?> {
    override suspend fun emit(value: TaskDetailsUiModel.Drafts?) {
        when {
            value == null -> screen.viewModel.requestInput(TaskProcessViewModel.Answer.New())
            value.items.isEmpty() -> screen.viewModel.requestInput(TaskProcessViewModel.Answer.New())
            // first() below cannot throw here, because the branch above already matched an empty
            // list.
            value.items.size <= 1 && !value.multipleDraftIsEnabled -> {
                val onContinueClick: () -> Unit = {
                    screen.viewModel.requestInput(TaskProcessViewModel.Answer.Draft(value.items.first().id))
                }
                // Restarting requests New(true), unlike the plain New() used when there are no
                // drafts.
                val onDeleteAndRestart: () -> Unit = {
                    screen.viewModel.requestInput(TaskProcessViewModel.Answer.New(true))
                }
                val dialog = TaskDraftContinueDialog(
                    onContinueClick,
                    onDeleteAndRestart
                )
                screen.showDialog(dialog)
            }
            else -> screen.showSelectDraftDialog(value.items, null, value.multipleDraftIsEnabled)
        }
    }
}
