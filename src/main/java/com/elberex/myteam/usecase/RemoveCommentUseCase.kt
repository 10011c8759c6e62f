/*
 * Deletes one reviewer comment from a task attempt by passing the attempt and comment ids straight
 * to the API service. Nothing is returned, and any exception from the call reaches the caller.
 */
package com.elberex.myteam.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.myteam.services.MyTeamApiService

class RemoveCommentUseCase(
    val api: MyTeamApiService
) : UseCase<RemoveCommentUseCase.Arguments, Unit>(){
    class Arguments(
        val attemptId: Int,
        val commentId: Int,
    )
    override suspend fun execute(args: Arguments) {
         api.removeTaskComment(
            attemptId = args.attemptId,
            commentId = args.commentId
        )
    }

}
