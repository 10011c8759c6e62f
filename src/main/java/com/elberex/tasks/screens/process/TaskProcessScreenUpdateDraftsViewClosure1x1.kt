/*
 * Opens the draft selection dialog on the screen with the items, current selection and
 * multiple-draft flag from the drafts model it holds.
 */
package com.elberex.tasks.screens.process

import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel

internal class TaskProcessScreenUpdateDraftsViewClosure1x1(
    private val screen: TaskProcessScreen,
    private val drafts: TaskDetailsUiModel.Drafts
) : () -> Unit {

    override fun invoke() {
        screen.showSelectDraftDialog(
            drafts.items,
            drafts.selected,
            drafts.multipleDraftIsEnabled
        )
    }
}
