/*
 * Maps each Boolean from the source flow to the trajectory's LearningItemModel from
 * viewModel.repository, first emitting favorites, updatedAt and unlock info to the view model's
 * flows. The Boolean says whether the call follows a remote fetch; only then is a missing item an
 * error, the item may be recorded as new, and a review model may be emitted before the model
 * reaches the collector.
 */
package com.elberex.learningprograms.screens.details_trajectory

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.learningprograms.data.LearningItemId
import com.elberex.learningprograms.data.db.tables.LearningItemTable
import com.elberex.learningprograms.data.models.LearningItemModel
import com.elberex.learningprograms.screens.details_trajectory.model.NodeUiModel
import com.elberex.learningprograms.screens.details_trajectory.model.ReviewUiModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TrajectoryDetailsViewModelRequestInlinedMapNotNullClosure(
    private val flow: Flow<Boolean>,
    private val viewModel: TrajectoryDetailsViewModel,
    private val moduleId: Int,
    private val id: Int
) : Flow<LearningItemModel> {
    override suspend fun collect(collector: FlowCollector<LearningItemModel>) {
        flow.collect { fetchFromRemote ->
            val result =
                viewModel.repository.getItem(moduleId, LearningItemId["trajectory", id])
                    ?: if (fetchFromRemote) {
                        throw IllegalStateException()
                    } else return@collect
            viewModel.favoritesFlow.emit(result.isFavorite)
            viewModel.requestUpdatedAtFlow.emit(result.updatedAt)
            // Example: visibility All with any track order but None gives OnNode; any visibility
            // other than All gives Bottom whatever the order; All with order None falls to None.
            val unlockInfo = when {
                result.trackVisibilityOrder == LearningItemTable.TrackVisibilityOder.All
                        && result.trackOrder != LearningItemTable.TrackOrder.None -> NodeUiModel.UnlockInfo.OnNode
                result.trackVisibilityOrder != LearningItemTable.TrackVisibilityOder.All -> NodeUiModel.UnlockInfo.Bottom
                else -> NodeUiModel.UnlockInfo.None
            }
            viewModel.unlockInfoFlow.emit(unlockInfo)
            if (fetchFromRemote) {
                if (result.status.isNew) {
                    // The isNew record is written on Dispatchers.IO, and the flow waits for it
                    // before going on.
                    withContext(Dispatchers.IO) {
                        viewModel.isNewEntityRepository.addIsNew(
                            moduleId,
                            id,
                            "trajectory"
                        )
                    }
                }
                result.review?.let { review ->
                    if (result.status.status == StatusMaterial.SUCCESS || result.status.status == StatusMaterial.FAILURE) {
                        val reviewUiModel = ReviewUiModel(
                            id = result.id,
                            contentType = result.contentType,
                            reviewCount = result.markCount,
                            isFinished = true,
                            isFeedbackAvailable = review.isFeedbackAvailable,
                            isFeedbackCommentAvailable = review.isFeedbackCommentAvailable,
                            isAnotherFeedbackAvailable = review.isAnotherUserFeedbackAvailable,
                            isNewReview = !review.userHasFeedback
                        )
                        viewModel.reviewFlow.emit(reviewUiModel)
                    }
                }
            }
            collector.emit(result)
        }
    }
}
