/*
 * Creates a new draft for a task through the draft repository, using the task's id and name and
 * converting the optional start location into a draft geolocation.
 */
package com.elberex.tasks.screens.process

import com.elberex.tasks.data.model.TaskDraftModel
import com.elberex.tasks.data.model.TaskModel
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel
import kotlinx.coroutines.CoroutineScope

internal class TaskProcessViewModelGetInputFlowDraftClosure1x2(
    private val viewModel: TaskProcessViewModel,
    private val task: TaskModel,
    private val startLocation: TaskDetailsUiModel.Location?
) : suspend (CoroutineScope) -> TaskDraftModel {

    override suspend fun invoke(scope: CoroutineScope): TaskDraftModel = viewModel.draftRepository.createDraft(
        id = task.id,
        name = task.name,
        startLocation = startLocation?.let {
            TaskDraftModel.Geolocation(
                lat = it.lat,
                lng = it.lng,
                time = it.time
            )
        }
    )
}
