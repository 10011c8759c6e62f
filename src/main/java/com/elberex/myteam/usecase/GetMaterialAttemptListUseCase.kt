/*
 * Loads one page of attempts for a material and turns them into MaterialAttemptModel rows with
 * pagination totals. The status decides which endpoint is called: "not_started" goes to the
 * employees endpoint, and any other value, null included, goes to the attempts endpoint with a
 * fixed page size of 20. If either response has no success body, the result is an empty list with
 * fallback counts.
 */
package com.elberex.myteam.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.commonresources.data.api.Image
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.toApiFile
import com.elberex.myteam.data.models.MaterialAttemptModel
import com.elberex.myteam.services.MyTeamApiService

class GetMaterialAttemptListUseCase(
    private val api: MyTeamApiService,
    private val timeFormatter: ElberexTimeHandler
) : UseCase<GetMaterialAttemptListUseCase.Arguments, GetMaterialAttemptListUseCase.Result>() {

    override suspend fun execute(args: Arguments): Result {
        // A null status does not equal "not_started", so it takes the default attempts path.
        return if (args.status == "not_started") {
            handleNotStartedLoading(args)
        } else {
            handleDefaultLoading(args)
        }
    }

    private suspend fun handleDefaultLoading(args: Arguments): Result {
        return api.getMaterialAttemptList(
            args.contentType,
            args.materialId,
            args.status,
            args.checkRequired,
            args.managerId,
            args.page,
            20
        ).success.let {
            // Attempts with no id, no user or no user id are dropped, so a page can hold fewer
            // than 20 items. A missing task id becomes -1.
            val items = it?.attempts?.mapNotNull {
                val attemptId = it.id ?: return@mapNotNull null
                val user = it.user ?: return@mapNotNull null
                val userId = user.id ?: return@mapNotNull null
                val taskId = it.taskId ?: -1
                val taskName = it.taskName ?: ""
                // The name is built as last name then first name. If only one part is present it
                // is used without a stray space, and if both are null the name is "".
                val name = listOfNotNull(user.lastName, user.firstName).joinToString(" ")
                val image = Image(
                    user.avatar?.toApiFile()
                )
                // The date is formatted with getDateWithYY only when an answer date exists;
                // otherwise it is empty.
                val answerDate = it.answerDate?.let(timeFormatter::getDateWithYY).orEmpty()
                MaterialAttemptModel(
                    taskId, taskName, args.contentType,
                    attemptId, userId, name, image, answerDate
                )
            }.orEmpty()
            // Pagination is read from the success body. If it is absent, totalCount is 0 and pages
            // is 1.
            Result(
                items = items,
                totalCount = it?.meta?.pagination?.totalCount ?: 0,
                pages = it?.meta?.pagination?.pagesCount ?: 1
            )
        }
    }

    private suspend fun handleNotStartedLoading(args: Arguments): Result {
        return api.getMaterialEmployees(
            args.contentType, args.materialId, args.managerId, args.status.orEmpty(), args.page
        )
            .let { response ->
                val items = response.success?.users?.map {
                    // Users who have not started have no attempt, so attemptId reuses materialId,
                    // and the material name and date are left blank.
                    MaterialAttemptModel(
                        materialId = args.materialId,
                        materialName = "",
                        attemptId = args.materialId,
                        contentType = args.contentType,
                        userId = it.id,
                        userName = it.name,
                        date = "",
                        avatar = it.image ?: Image()
                    )
                }.orEmpty()

                // Pagination here comes from the response itself, not from the success body. With
                // no meta, a page of 7 users gives totalCount 7, and a missing user list gives 0.
                Result(
                    items = items,
                    totalCount = response.meta?.pagination?.totalCount ?: response.success?.users?.count() ?: 0,
                    pages = response.meta?.pagination?.pagesCount ?: 1
                )
            }
    }

    class Arguments(
        val contentType: String,
        val materialId: Int,
        val status: String?,
        val checkRequired: Boolean,
        val managerId: Int,
        val page: Int
    )

    data class Result(
        val items: List<MaterialAttemptModel>,
        val totalCount: Int,
        val pages: Int
    )
}
