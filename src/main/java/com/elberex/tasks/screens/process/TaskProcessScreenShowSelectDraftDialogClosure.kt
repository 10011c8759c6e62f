/*
 * Handles the choice made in the draft dialog. It asks the view model for the chosen draft or a
 * new one, then sends the matching analytics event.
 */
package com.elberex.tasks.screens.process

import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel
import com.elberex.tasks.screens.process.dialogs.SelectDraftDialog

internal class TaskProcessScreenShowSelectDraftDialogClosure(
    private val selected: TaskDetailsUiModel.Drafts.Draft?,
    private val screen: TaskProcessScreen,
    private val multipleDraftIsEnabled: Boolean
) : (SelectDraftDialog.Select) -> Unit {

    override fun invoke(it: SelectDraftDialog.Select) {
        when (it) {
            is SelectDraftDialog.Select.Draft -> {
                // Picking the draft that is already selected does nothing: no request and no
                // analytics event.
                if (selected != null && selected.id == it.id) return
                screen.viewModel.requestInput(TaskProcessViewModel.Answer.Draft(it.id))
                screen.analyticService.sendActionClickOnContinueBtn()
            }
            is SelectDraftDialog.Select.New -> {
                // If multiple drafts are disabled the answer carries true and no restart event is
                // sent; if enabled it carries false and the event is sent.
                screen.viewModel.requestInput(TaskProcessViewModel.Answer.New(!multipleDraftIsEnabled))
                if (multipleDraftIsEnabled) {
                    screen.analyticService.sendActionClickOnRestartBtn()
                }
            }
        }
    }
}
