/*
 * Turns each Int from the source flow into one Unit emission, first calling fetchNodes on the view
 * model with the fixed moduleId and id, so collectors are told after each refresh.
 */
package com.elberex.learningprograms.screens.details_trajectory

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TrajectoryDetailsViewModelGetNodesUpdatesListInlinedMapClosure(
    private val flow: Flow<Int>,
    private val viewModel: TrajectoryDetailsViewModel,
    private val moduleId: Int,
    private val id: Int
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        flow.collect {
            viewModel.fetchNodes(moduleId, id)
            collector.emit(Unit)
        }
    }
}
