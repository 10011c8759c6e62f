/*
 * Loads one page of reviews for an entity from the learning-programs API and turns it into a flat
 * list of display models. On page 1 a summary header comes first, followed by one ReviewModel per
 * feedback in the order the server sent them; later pages hold only reviews. The complaint list
 * for the entity, fetched from ComplainRepository, sets each review's last flag. The page count
 * from the pagination metadata is returned so callers can request further pages.
 */
package com.elberex.learningprograms.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.complain_api.data.ComplainRepository
import com.elberex.core.data.user.UserStorage
import com.elberex.learningprograms.data.api.response.FeedbackListResponse
import com.elberex.learningprograms.data.models.CommonReviewModel
import com.elberex.learningprograms.data.models.ReviewHeadModel
import com.elberex.learningprograms.data.models.ReviewModel
import com.elberex.learningprograms.services.LearningProgramsApiService

class GetReviewListUseCase(private val learningProgramsApiService: LearningProgramsApiService,
                           private val userStorage: UserStorage,
                           private val complainRepository: ComplainRepository): UseCase<GetReviewListUseCase.Arguments, GetReviewListUseCase.Result>() {

    override suspend fun execute(args: Arguments): Result {

        val response = learningProgramsApiService
            .getReviewList(
                args.entityId,
                args.contentType,
                args.moduleId,
                args.page
            )
        // The cast throws if the response holds no FeedbackListResponse, so a failed request ends
        // in an exception rather than an empty Result.
        val feedbackListResponse = response.success as FeedbackListResponse

        val pagesCount: Int = feedbackListResponse.meta.pagination.pagesCount

        val filteredFeedbackList = feedbackListResponse.feedbackList

        // Complaints are fetched once per call under the fixed "trajectory" key and the same
        // entityId, so each review's check below searches a list instead of making a new request.
        val commentIdsList = complainRepository.getComplainList("trajectory", args.entityId).map { it.messageId }

        val feedbackMeta = feedbackListResponse.feedbackMeta;
        val reviewList = arrayListOf<CommonReviewModel>()

        // Only the first page gets the header, so appending later pages to an existing list does
        // not repeat it. For page 2 the list holds reviews only.
        if (args.page == 1) {
            reviewList.add(ReviewHeadModel(
                feedbackMeta.count,
                feedbackMeta.average,
                feedbackMeta.userHasFeedback,
                feedbackMeta.allocation.map { com.elberex.learningprograms.data.models.Allocation(mark = it.mark, count = it.count) },
                args.isFinishedEntity,
                args.isFeedbackAvailable,
                response.success != null))
        }

        filteredFeedbackList.forEach {
            // The fourth argument marks a review as the signed-in user's own by comparing its
            // userId with the current user id in UserStorage.
            reviewList.add(ReviewModel(
                it.id,
                args.entityId,
                it.userId,
                it.userId == userStorage.user.id,
                it.userName,
                it.mark,
                it.status,
                it.comment,
                it.image,
                it.createdAt,
                it.updatedAt,
                args.isAnotherUserFeedbackAvaialable,
                commentIdsList.contains(it.userId)))
        }

        return Result(items = reviewList, pages = pagesCount)
    }

    class Arguments(val entityId: Int,
                    val contentType: String,
                    val moduleId: Int,
                    val page: Int,
                    val isFinishedEntity: Boolean,
                    val isFeedbackAvailable: Boolean,
                    val isAnotherUserFeedbackAvaialable: Boolean)

    data class Result(val items: List<com.elberex.learningprograms.data.models.CommonReviewModel>,
                      val pages: Int)

}
