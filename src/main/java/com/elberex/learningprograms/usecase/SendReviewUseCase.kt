/*
 * Posts a mark and comment for an entity through the API. Success returns an empty Result and
 * failure throws.
 */
package com.elberex.learningprograms.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.services.CodeException
import com.elberex.learningprograms.services.LearningProgramsApiService

class SendReviewUseCase(private val learningProgramsApiService: LearningProgramsApiService): UseCase<SendReviewUseCase.Arguments, SendReviewUseCase.Result>() {

    override suspend fun execute(args: Arguments): Result {
        val response = learningProgramsApiService
            .sendReview(
                args.entityId,
                args.contentType,
                args.mark,
                args.comment
            )

        // The server's error code travels in CodeException so callers can react to the specific
        // code. Without this check, a rejected review would look as if it had been sent.
        if (response.isError()) throw CodeException(response.error.code)

        return Result()
    }

    class Arguments(val entityId: Int,
                    val contentType: String,
                    val mark: Int,
                    val comment: String)

    class Result()

}
