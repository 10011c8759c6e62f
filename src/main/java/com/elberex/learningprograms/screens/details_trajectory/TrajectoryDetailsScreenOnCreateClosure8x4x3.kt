/*
 * Collects each node list: it sets nodeEmptyView to its List state, then passes the list to
 * nodesAdapter.submitData. An empty list is passed on the same way.
 */
package com.elberex.learningprograms.screens.details_trajectory

import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.learningprograms.screens.details_trajectory.model.NodeUiModel

import kotlinx.coroutines.flow.FlowCollector

internal class TrajectoryDetailsScreenOnCreateClosure8x4x3(
    private val nodeEmptyView: EmptyFrameView,
    private val nodesAdapter: LearningNodesAdapter
) : FlowCollector<List<NodeUiModel>> {

    override suspend fun emit(value: List<NodeUiModel>) {
        nodeEmptyView.setState(EmptyFrameView.State.List)
        nodesAdapter.submitData(value)
    }
}
