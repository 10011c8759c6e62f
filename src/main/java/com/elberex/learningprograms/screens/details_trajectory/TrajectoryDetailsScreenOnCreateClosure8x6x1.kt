/*
 * Turns each emitted review model into a request to the view model to show the review dialog,
 * guarded by a flag passed in from outside. Because the flag lives in a shared AtomicReference,
 * its state outlives any single emission: a null or false value lets the dialog through, and after
 * that it is true.
 */
package com.elberex.learningprograms.screens.details_trajectory

import com.elberex.learningprograms.screens.details_trajectory.model.ReviewUiModel
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.FlowCollector

internal class TrajectoryDetailsScreenOnCreateClosure8x6x1(
    private val feedbackDialogShown: AtomicReference<Boolean?>,
    private val screen: TrajectoryDetailsScreen,
    private val arguments: TrajectoryDetailsScreen.Arguments,
) : FlowCollector<ReviewUiModel> {

    override suspend fun emit(value: ReviewUiModel) {
        with(value) {

            // the review dialog is shown only once per screen
            if (feedbackDialogShown.get() != true) {
                // Every argument except the module id comes from the emitted review; the module id
                // comes from the screen arguments.
                screen.viewModel.showReviewDialog(
                    id,
                    arguments.moduleId,
                    contentType,
                    reviewCount,
                    isFinished,
                    isFeedbackAvailable,
                    isFeedbackCommentAvailable,
                    isAnotherFeedbackAvailable,
                    isNewReview
                )
                feedbackDialogShown.set(true)
            }
        }
    }
}
