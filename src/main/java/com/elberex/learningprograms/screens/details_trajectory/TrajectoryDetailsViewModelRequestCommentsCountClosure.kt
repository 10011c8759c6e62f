/*
 * A suspend function of a CoroutineScope that refreshes one trajectory's comment count through the
 * view model's commentsCountRepository, then reads the stored pair and emits it on commentsFlow as
 * a CommentsUiModel.
 */
package com.elberex.learningprograms.screens.details_trajectory

import com.elberex.learningprograms.data.LearningItemId
import com.elberex.learningprograms.screens.details_trajectory.model.CommentsUiModel

import kotlinx.coroutines.CoroutineScope

internal class TrajectoryDetailsViewModelRequestCommentsCountClosure(
    private val id: Int,
    private val viewModel: TrajectoryDetailsViewModel,
    private val moduleId: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val localId = LearningItemId["trajectory", id]
        // A failed fetch is only printed, so the stored value is still read and emitted.
        try {
            viewModel.commentsCountRepository.fetch(moduleId, localId)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        val commentEntity =
            viewModel.commentsCountRepository.getItem(moduleId, localId)
        viewModel.commentsFlow.emit(CommentsUiModel(commentEntity.first, commentEntity.second))
    }
}
