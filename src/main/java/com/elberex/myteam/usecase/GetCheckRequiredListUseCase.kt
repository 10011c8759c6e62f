/*
 * Fetches one page of material attempts that await the manager's check and turns them into display
 * models with paging totals. One API call is made per execution. Each returned attempt DTO is
 * mapped to a MaterialAttemptModel, and the list is wrapped in a Result with the total count and
 * page count.
 */
package com.elberex.myteam.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.commonresources.data.api.Image
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.toApiFile
import com.elberex.myteam.data.models.MaterialAttemptModel
import com.elberex.myteam.services.MyTeamApiService

class GetCheckRequiredListUseCase(
    private val api: MyTeamApiService,
    private val timeFormatter: ElberexTimeHandler
) : UseCase<GetCheckRequiredListUseCase.Arguments, GetCheckRequiredListUseCase.Result>() {

    /**
     * Arguments pass straight through to the request, and contentType is also copied into every
     * produced model.
     */
    override suspend fun execute(args: Arguments): Result {
        // Always asks for the attempts waiting for the manager's check, with no material or status
        // filter, for the manager's page and search.
        val response = api.getMaterialAttemptList(
            materialType = args.contentType,
            materialId = null,
            status = null,
            checkRequired = true,
            managerId = args.managerId,
            page = args.page,
            search = args.search
        )
        // An attempt with no id or no user id is dropped. A missing task id becomes -1, and a
        // missing task name becomes an empty string. The user name joins last then first name with
        // a space and skips nulls, so a last name "A" with no first name gives "A".
        return response.success.let { dto ->
            val resultList = dto?.attempts
                ?.mapNotNull { attemptDto ->
                    MaterialAttemptModel(
                        materialId = attemptDto.taskId ?: -1,
                        materialName = attemptDto.taskName.orEmpty(),
                        contentType = args.contentType,
                        attemptId = attemptDto.id ?: return@mapNotNull null,
                        userId = attemptDto.user?.id ?: return@mapNotNull null,
                        userName = listOfNotNull(
                            attemptDto.user.lastName,
                            attemptDto.user.firstName
                        ).joinToString(separator = " "),
                        avatar = Image(attemptDto.user.avatar?.toApiFile()),
                        date = attemptDto.answerDate?.let {
                            // A missing answer date gives an empty date string rather than null.
                            timeFormatter.getDateWithYY(it)
                        }.orEmpty(),
                    )
                }
                .orEmpty()
            // With no success body, the result is an empty list, totalCount 0 and pages 1.
            val totalPages = dto?.meta?.pagination?.pagesCount
            Result(
                resultList,
                totalCount = dto?.meta?.pagination?.totalCount ?: 0,
                pages = totalPages ?: 1
            )
        }
    }

    class Arguments(
        val contentType: String,
        val managerId: Int,
        val page: Int,
        val search: String,
    )

    data class Result(
        val items: List<MaterialAttemptModel>,
        val totalCount: Int,
        val pages: Int
    )
}
