package com.elberex.tasks.screens.process

import com.elberex.tasks.data.model.TaskDraftModel
import kotlinx.coroutines.CoroutineScope

internal class TaskProcessViewModelGetInputFlowDraftClosure1x1(
    private val viewModel: TaskProcessViewModel,
    private val request: TaskProcessViewModel.Answer
) : suspend (CoroutineScope) -> TaskDraftModel {

    /**
     * Throws ClassCastException unless the request is an Answer.Draft; a missing draft throws
     * NullPointerException.
     */
    override suspend fun invoke(scope: CoroutineScope): TaskDraftModel =
        viewModel.draftRepository.getDraft(draftId = (request as TaskProcessViewModel.Answer.Draft).draftId)
}
