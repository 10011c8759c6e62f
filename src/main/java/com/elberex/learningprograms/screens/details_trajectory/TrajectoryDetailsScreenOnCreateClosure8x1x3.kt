/*
 * Handles a failure by printing the throwable's stack trace, then putting the empty-state frame
 * into its list state and making it visible, so it leaves loading even on error; the collector is
 * unused.
 */
package com.elberex.learningprograms.screens.details_trajectory

import android.view.View
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.learningprograms.data.models.LearningItemModel
import kotlinx.coroutines.flow.FlowCollector

internal class TrajectoryDetailsScreenOnCreateClosure8x1x3(
    private val emptyView: EmptyFrameView
) : suspend (FlowCollector<LearningItemModel>, Throwable) -> Unit {

    override suspend fun invoke(collector: FlowCollector<LearningItemModel>, e: Throwable) {
        e.printStackTrace()
        emptyView.setState(EmptyFrameView.State.List)
        emptyView.visibility = View.VISIBLE
    }
}
