/*
 * Fetches one page of answer history for the given categories and statuses and converts it into
 * display models plus pagination meta. Server statuses are folded into a fixed set, and any
 * unknown value becomes "none". Rating tasks also carry a points pair. When the response has no
 * success body, an empty list with default meta is returned.
 */
package com.elberex.tasks.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.toBoolean
import com.elberex.tasks.data.models.AnswerModel
import com.elberex.tasks.data.models.HistoryTaskModel
import com.elberex.tasks.data.models.MetaAnswersModel
import com.elberex.tasks.services.TasksApiService

class GetHistoryTasksUseCase(
    private val tasksApiService: TasksApiService
) : UseCase<GetHistoryTasksUseCase.Arguments, GetHistoryTasksUseCase.Result>() {

    override suspend fun execute(args: Arguments): Result {
        // The argument lists are converted to arrays for the service call, and the page number is
        // passed unchanged.
        val tasksResponse = tasksApiService.getAnswersByPage(
            categoryIds = args.categoryIds.toTypedArray(),
            page = args.page,
            statuses = args.statuses.toTypedArray()
        )
        val result = tasksResponse.success
        // A missing success body yields the same shape as a page with no answers: an empty item
        // list and a default MetaAnswersModel.
        return if (result != null)
            // A null answers list produces empty items, but meta is still copied from the
            // response.
            Result(
                items = (result.answers?.map { answer ->
                    // статус "refinement" отображается как "rejected"
                    var status: String = when (answer.status) {
                        "completed" -> "completed"
                        "failed" -> "failed"
                        "refinement" -> "rejected"
                        "checking" -> "checking"
                        else -> "none"
                    }
                    // The comment and status-change flags arrive in a form that the core toBoolean
                    // extension turns into booleans.
                    AnswerModel(
                        answer.id,
                        status,
                        answer.createdAt,
                        answer.hasComment.toBoolean(),
                        answer.hasStatusChanged.toBoolean(),
                        task = HistoryTaskModel(
                            answer.task.id,
                            answer.task.categoryId,
                            answer.task.name
                        ),
                        points = if (answer.task.isRating == 1)
                            AnswerModel.Points(
                                points = answer.answerPoints ?: 0,
                                maxPoints = answer.task.maxPoints ?: 0
                            )
                        else
                            null
                    )
                } ?: listOf()),
                meta = MetaAnswersModel(
                    hasChangedStatuses = result.meta.hasChangedStatuses,
                    pagination = result.meta.pagination
                )
            )
        else Result(
            items = listOf(),
            meta = MetaAnswersModel()
        )
    }

    class Arguments(
        val categoryIds: List<Int>,
        val statuses: List<String>,
        val page : Int
    )

    class Result(
        val items: List<AnswerModel>,
        val meta : MetaAnswersModel
    )
}
