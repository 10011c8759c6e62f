/*
 * Maps a flow of commit reasons to a flow of commits. Collecting it collects the source, and
 * HasChangesCollector pairs each reason with the draft-changed value.
 */
package com.elberex.tasks.screens.process

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TaskProcessViewModelGetHasChangesFlowInlinedMapClosure(
    private val source: Flow<TaskProcessViewModel.Commit.Reason>,
    private val viewModel: TaskProcessViewModel
) : Flow<TaskProcessViewModel.Commit> {

    override suspend fun collect(collector: FlowCollector<TaskProcessViewModel.Commit>) {
        source.collect(HasChangesCollector(collector, viewModel))
    }

}
