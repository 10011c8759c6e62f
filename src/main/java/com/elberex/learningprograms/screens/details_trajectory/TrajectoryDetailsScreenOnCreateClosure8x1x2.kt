/*
 * Puts the empty-state frame into its list state on every item received; the item is never read,
 * so each call has the same effect.
 */
package com.elberex.learningprograms.screens.details_trajectory

import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.learningprograms.data.models.LearningItemModel

internal class TrajectoryDetailsScreenOnCreateClosure8x1x2(
    private val emptyView: EmptyFrameView
) : suspend (LearningItemModel) -> Unit {

    override suspend fun invoke(data: LearningItemModel) {
        emptyView.setState(EmptyFrameView.State.List)
    }
}
