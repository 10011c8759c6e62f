/*
 * Loads an existing review and submits a new mark and comment, and publishes every outcome through
 * one state flow that the screen observes. getReviewData maps the fetch result to Success or
 * Error. sendReview runs the submission in the view model's coroutine scope and reports
 * SendSuccess or Error. Both methods write the same flow, so the latest outcome replaces whatever
 * was shown before.
 */
package com.elberex.learningprograms.screens.reviews.review_edit

import androidx.lifecycle.viewModelScope
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onFailure
import com.elberex.core.experemental.usecase.onSuccess
import com.elberex.learningprograms.data.models.ReviewModel
import com.elberex.learningprograms.usecase.GetReviewUseCase
import com.elberex.learningprograms.usecase.SendReviewUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class EditReviewViewModel(
    private val sendReviewUseCase: SendReviewUseCase,
    private val getReviewUseCase: GetReviewUseCase
) : ElberexViewModel() {

    /**
     * Starts as Loading, and neither method sets Loading again, so it only marks the state before
     * the first result.
     */
    val dataFlow = MutableStateFlow<Result>(Result.Loading())

    fun getReviewData(entityId: Int, contentType: String, isAnotherUserFeedbackAvailable: Boolean) {
        getReviewUseCase(
            GetReviewUseCase.Arguments(
                entityId = entityId,
                contentType = contentType,
                isAnotherUserFeedbackAvailable = isAnotherUserFeedbackAvailable
            )
        ).onSuccess { result ->
            dataFlow.value = Result.Success(result.data)
        }.onFailure {
            // A failed fetch replaces any review already shown with Error.
            dataFlow.value = Result.Error(it)
        }
    }

    fun sendReview(entityId: Int, contentType: String, mark: Int, comment: String) {
        viewModelScope.launch {
            try {
                sendReviewUseCase.execute(
                    SendReviewUseCase.Arguments(
                        entityId = entityId,
                        contentType = contentType,
                        mark = mark,
                        comment = comment
                    )
                )
                // Emitted only after execute returns without throwing, so SendSuccess means the
                // use case completed.
                dataFlow.emit(Result.SendSuccess())
            } catch (throwable: Throwable) {
                dataFlow.emit(Result.Error(throwable))
            }
        }
    }

    /**
     * Success carries the loaded review, SendSuccess and Loading carry nothing, and Error carries
     * the cause.
     */
    sealed class Result {
        class Success(val data: ReviewModel) : Result()

        /** Успех отправки комментария. */
        class SendSuccess : Result()
        class Loading : Result()

        class Error(val t: Throwable) : Result()
    }
}
