package com.elberex.learningprograms.screens.reviews.review_list

import androidx.lifecycle.viewModelScope
import com.elberex.complain_api.ComplainFeatureApi
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.learningprograms.data.models.CommonReviewModel
import com.elberex.learningprograms.data.models.ReviewModel
import com.elberex.learningprograms.screens.reviews.action_review_dialog.ActionReviewDialog
import com.elberex.learningprograms.usecase.GetReviewListUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ReviewListViewModel(private val getReviewListUseCase: GetReviewListUseCase,
                          private val complainFeatureApi: ComplainFeatureApi) : ElberexViewModel() {

    val dataFlow = MutableStateFlow<Result>(Result.Loading())

    private var loadJob: Job? = null

    /** The last list loaded; an Error state does not replace it, so the next page is added to it. */
    private var loaded: Result.Success? = null

    sealed class Result {
        class Loading : Result()
        class Success(val page: Int, val isLastPage: Boolean, val items: List<CommonReviewModel>) : Result()
        class Error(val t: Throwable) : Result()
    }


    fun getData(entityId: Int, contentType: String, moduleId: Int, page: Int, isFinishedEntity: Boolean, isFeedbackAvailable: Boolean, isAnotherUserFeedbackAvaialable: Boolean) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                val oldItems = loaded.let {
                    // Only a follow-up page appends to the list loaded so far, also after a failed
                    // page; page 1 starts from an empty list, so a reload drops what was shown
                    // before.
                    if (page > 1 && it != null) it.items else emptyList()
                }
                val dataModel = getReviewListUseCase.execute(GetReviewListUseCase.Arguments(
                        entityId,
                        contentType,
                        moduleId,
                        page,
                        isFinishedEntity,
                        isFeedbackAvailable,
                        isAnotherUserFeedbackAvaialable
                ))

                // Items are merged before the page check so a page that overlaps the last one does
                // not show twice: toSet keeps the first copy by equals, in order. With 10 old
                // items and 10 new of which 2 repeat, 18 remain.
                val rawData = oldItems + dataModel.items
                dataFlow.emit(
                        Result.Success(
                                page = page,
                                isLastPage = page >= dataModel.pages,
                                items = rawData.toSet().toList()
                        ).also { loaded = it }
                )
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                // Any failure, including one from the use case, replaces the whole state; items
                // loaded earlier stay in loaded.
                dataFlow.emit(Result.Error(t))
            }
        }
    }

    fun showReviewActionsDialog(entityId: Int, userId: Int, updateListener: () -> Unit) = dialog(
            ActionReviewDialog {
                dialog(complainFeatureApi.complainDialog(
                        "trajectory",
                        entityId,
                        "review",
                        userId
                ) {
                    // The review is hidden in place on the list loaded, not by emitting a new state,
                    // so the caller must redraw through updateListener to show it.
                    val review = loaded?.items?.filterIsInstance<ReviewModel>()?.firstOrNull { it.userId == userId }
                    review?.isHided = true
                    updateListener()
                })
            })
}
