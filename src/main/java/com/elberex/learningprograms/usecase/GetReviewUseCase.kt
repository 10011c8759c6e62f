/*
 * Fetches the signed-in user's own review of an entity and wraps it in a single ReviewModel. The
 * own-review flag is always true and the last flag always false. Id, mark, status, comment, image
 * and timestamps come from the response's feedback, and the other-user flag comes from the
 * arguments. The injected repository and user storage are never read here.
 */
package com.elberex.learningprograms.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.data.user.UserStorage
import com.elberex.learningprograms.data.api.response.FeedbackSingleResponse
import com.elberex.learningprograms.data.models.ReviewModel
import com.elberex.learningprograms.data.repository.TrajectoryRepository
import com.elberex.learningprograms.services.LearningProgramsApiService

class GetReviewUseCase(private val userStorage: UserStorage,
                       private val learningProgramsApiService: LearningProgramsApiService,
                       private val repository: TrajectoryRepository): UseCase<GetReviewUseCase.Arguments, GetReviewUseCase.Result>() {

    override suspend fun execute(args: Arguments): Result {

        // The cast throws when the response holds no FeedbackSingleResponse, so a missing or
        // failed review ends in an exception instead of a null result.
        val response = learningProgramsApiService
            .getCurrentUserReview(args.entityId, args.contentType)
            .success as FeedbackSingleResponse

        return Result(with(response.feedback) {
            ReviewModel(id,
                args.entityId,
                userId,
                true,
                userName,
                mark,
                status,
                comment,
                image,
                createdAt,
                updatedAt,
                args.isAnotherUserFeedbackAvailable,
                false)
            })
    }

    class Arguments(
                    val entityId: Int,
                    val contentType: String,
                    val isAnotherUserFeedbackAvailable: Boolean)

    class Result(val data: ReviewModel)
}
