/*
 * Handles a throwable from the node list flow. It prints the stack trace, sets nodeEmptyView to
 * its List state and makes it visible, and emits nothing to the collector.
 */
package com.elberex.learningprograms.screens.details_trajectory

import android.view.View

import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.learningprograms.screens.details_trajectory.model.NodeUiModel

import kotlinx.coroutines.flow.FlowCollector

internal class TrajectoryDetailsScreenOnCreateClosure8x4x2(
    private val nodeEmptyView: EmptyFrameView
) : suspend (FlowCollector<List<NodeUiModel>>, Throwable) -> Unit {

    override suspend fun invoke(collector: FlowCollector<List<NodeUiModel>>, e: Throwable) {
        e.printStackTrace()
        nodeEmptyView.setState(EmptyFrameView.State.List)
        nodeEmptyView.visibility = View.VISIBLE
    }
}
