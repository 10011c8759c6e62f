/*
 * Puts the empty-state frame into its loading state each time it is invoked.
 */
package com.elberex.learningprograms.screens.details_trajectory

import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.learningprograms.data.models.LearningItemModel
import kotlinx.coroutines.flow.FlowCollector

internal class TrajectoryDetailsScreenOnCreateClosure8x1x1(
    private val emptyView: EmptyFrameView
) : suspend (FlowCollector<LearningItemModel>) -> Unit {

    /**
     * The collector is never used, so nothing is emitted through it.
     */
    override suspend fun invoke(collector: FlowCollector<LearningItemModel>) {
        emptyView.setState(EmptyFrameView.State.Loading)
    }
}
