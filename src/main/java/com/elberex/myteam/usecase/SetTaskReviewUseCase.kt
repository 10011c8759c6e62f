/*
 * Sends a review of one task answer attempt to MyTeamApiService.sendTaskAnswerReview, copying the
 * Argument's status, comment and per-field review models onto the call's named parameters.
 */
package com.elberex.myteam.usecase

import com.elberex.common_api.data.network.ResponseDto
import com.elberex.common_utils.usecase.UseCase
import com.elberex.myteam.data.models.TaskAnswerReviewModel
import com.elberex.myteam.services.MyTeamApiService

class SetTaskReviewUseCase(
    private val api: MyTeamApiService,
) : UseCase<SetTaskReviewUseCase.Argument, ResponseDto<Boolean>>() {

    override suspend fun execute(args: Argument): ResponseDto<Boolean> {
        // The response is returned unchanged, so callers handle failure.
        return api.sendTaskAnswerReview(
            materialType = args.contentType,
            attemptId = args.attemptId,
            status = args.status,
            comment = args.comment,
            fields = args.fields
        )
    }

    /**
     * contentType is sent as the service's materialType parameter; the other fields keep the same
     * names in the call.
     */
    class Argument(
        val contentType: String,
        val attemptId: Int,
        val status: String,
        val comment: String,
        val fields: List<TaskAnswerReviewModel>,
    )
}
