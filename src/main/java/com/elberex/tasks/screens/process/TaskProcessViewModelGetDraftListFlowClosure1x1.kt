/*
 * Builds the drafts UI model for one task by mapping each stored draft of that task to its id,
 * name and creation time.
 */
package com.elberex.tasks.screens.process

import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel
import kotlinx.coroutines.CoroutineScope

internal class TaskProcessViewModelGetDraftListFlowClosure1x1(
    private val viewModel: TaskProcessViewModel,
    private val taskId: Int
) : suspend (CoroutineScope) -> TaskDetailsUiModel.Drafts {

    /**
     * The selected entry is always the placeholder, so no stored draft starts out selected. The
     * multiple-draft flag is read from the view model on each call.
     */
    override suspend fun invoke(scope: CoroutineScope): TaskDetailsUiModel.Drafts = TaskDetailsUiModel.Drafts(
        items = viewModel.draftRepository.getDraftListByTaskId(taskId)
            .map { TaskDetailsUiModel.Drafts.Draft(id = it.id, name = it.name, createdAt = it.createdAt) },
        // Placeholder entry for a new, not yet saved draft
        selected = TaskDetailsUiModel.Drafts.Draft(id = -1, name = "", createdAt = 0),
        multipleDraftIsEnabled = viewModel.multipleDraftIsEnabled
    )
}
