/*
 * Wraps a commit collector: each commit reason it receives becomes a commit that is forwarded to
 * the wrapped collector.
 */
package com.elberex.tasks.screens.process

import kotlinx.coroutines.flow.FlowCollector

class HasChangesCollector(
    private val collector: FlowCollector<TaskProcessViewModel.Commit>,
    private val viewModel: TaskProcessViewModel
) : FlowCollector<TaskProcessViewModel.Commit.Reason> {

    override suspend fun emit(value: TaskProcessViewModel.Commit.Reason) {
        // draftChangedFlow is read again on every emit rather than captured once, so each commit
        // carries the value current at that moment.
        TaskProcessViewModel.Commit(viewModel.draftChangedFlow.value, value)
            .also { collector.emit(it) }
    }
}
