/*
 * Loads one page of materials for a module and manager, optionally filtered by query, and maps
 * each one to a MaterialItemModel with progress, module and deadline figures. Only the first
 * content type is sent to the API, but the whole list is checked for "task" to decide how progress
 * is counted. If pagination is missing, pages falls back to 1.
 */
package com.elberex.myteam.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.myteam.data.models.MaterialItemModel
import com.elberex.myteam.services.MyTeamApiService

class GetMaterialListUseCase(
    private val api: MyTeamApiService
) : UseCase<GetMaterialListUseCase.Arguments, GetMaterialListUseCase.Result>() {

    override suspend fun execute(args: Arguments): Result {
        val response = api.getMaterials(
            args.page,
            args.moduleId,
            args.contentTypes.firstOrNull().orEmpty(),
            args.managerId,
            args.query
        )
        val materials = response.success?.map {
            // When "task" is among the content types, not-started and fail are forced to 0,
            // success comes from accepted, and total comes from assigned. Otherwise total is the
            // sum of the three counts, for example 3 + 1 + 6 = 10. The flag depends only on args,
            // so it is the same for every item.
            val isTaskMaterial = args.contentTypes.contains("task")
            val notStarted =
                if (isTaskMaterial) 0 else it.progress?.notStarted ?: 0
            val fail =
                if (isTaskMaterial) 0 else it.progress?.fail ?: 0
            val success =
                if (isTaskMaterial) it.progress?.accepted ?: 0 else it.progress?.success ?: 0
            val total =
                if (isTaskMaterial) it.progress?.assigned ?: 0 else notStarted + fail + success
            // Deadline counts add the program and track figures, with a missing side counted as 0.
            // For example, 2 approaching on the program and 1 on the track gives 3.
            val approaching =
                (it.learningProgram?.deadlineCompletion?.approaching ?: 0) + (it.learningTrack?.deadlineCompletion?.approaching
                    ?: 0)
            val overdue = (it.learningProgram?.deadlineCompletion?.overdue
                ?: 0) + (it.learningTrack?.deadlineCompletion?.overdue ?: 0)
            MaterialItemModel(
                id = it.id,
                contentType = convertDtoTypeToModelType(it.type.orEmpty()),
                name = it.name ?: "",
                progress = MaterialItemModel.Progress(notStarted, fail, success, total),
                module = MaterialItemModel.Module(it.moduleId, it.moduleName ?: ""),
                deadline = MaterialItemModel.Deadline(approaching, overdue)
            )
        }.orEmpty()
        return Result(materials, response.meta?.pagination?.pagesCount ?: 1)
    }

    /**
     * Translates API type names into model type names. Unknown names pass through unchanged, and a
     * missing type stays empty.
     */
    private fun convertDtoTypeToModelType(type: String): String {
        return when (type) {
            "learning_track" -> "trajectory"
            "learning_program" -> "learning_programs"
            "tasks" -> "task"
            else -> type
        }
    }

    data class Arguments(
        val page: Int,
        val moduleId: Int,
        val contentTypes: List<String>,
        val managerId: Int,
        val query: String
    )

    data class Result(
        val items: List<MaterialItemModel>,
        val pages: Int
    )
}
