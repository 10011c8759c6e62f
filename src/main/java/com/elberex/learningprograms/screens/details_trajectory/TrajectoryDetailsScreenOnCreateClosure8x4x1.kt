/*
 * A flow action that takes the node list collector and only sets nodeEmptyView to its Loading
 * state. It emits nothing, so the collector goes unused.
 */
package com.elberex.learningprograms.screens.details_trajectory

import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.learningprograms.screens.details_trajectory.model.NodeUiModel

import kotlinx.coroutines.flow.FlowCollector

internal class TrajectoryDetailsScreenOnCreateClosure8x4x1(
    private val nodeEmptyView: EmptyFrameView
) : suspend (FlowCollector<List<NodeUiModel>>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<List<NodeUiModel>>) {
        nodeEmptyView.setState(EmptyFrameView.State.Loading)
    }
}
