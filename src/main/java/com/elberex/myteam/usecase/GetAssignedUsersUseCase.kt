/*
 * Returns user items from the repository for a module, manager, content type and search query,
 * first refreshing the repository when asked. fetch finishes before getItems runs, so a refreshed
 * read sees the new data.
 */
package com.elberex.myteam.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.myteam.data.model.UserItem
import com.elberex.myteam.data.repository.UserFilterRepository

class GetAssignedUsersUseCase(
    val repository: UserFilterRepository,
) : UseCase<GetAssignedUsersUseCase.Arguments, GetAssignedUsersUseCase.Result>() {

    /**
     * query defaults to empty when the caller gives none.
     */
    class Arguments(
        val moduleId: Int,
        val managerId: Int,
        val contentType: String?,
        val updateData: Boolean,
        val query: String = "",
    )

    class Result(
        val items: List<UserItem>,
    )

    override suspend fun execute(args: Arguments): Result {
        /**
         * With updateData false, the result comes only from what the repository already holds.
         */
        if (args.updateData) {
            repository.fetch(
                contentType = args.contentType,
                moduleId = args.moduleId,
                managerId = args.managerId,
            )
        }

        val items = repository.getItems(
            contentType = args.contentType,
            moduleId = args.moduleId,
            managerId = args.managerId,
            query = args.query,
        )

        return Result(items = items)
    }
}
