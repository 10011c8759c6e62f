/*
 * Returns category items for a module and manager matching a search query, optionally refreshing
 * the repository first. fetch finishes before getItems, so a refresh shows up in the same call.
 */
package com.elberex.myteam.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.myteam.data.model.CategoryItem
import com.elberex.myteam.data.repository.CategoryFilterRepository

class GetCategoriesUseCase(
    val repository: CategoryFilterRepository
) : UseCase<GetCategoriesUseCase.Arguments, GetCategoriesUseCase.Result>() {

    class Arguments(
        val moduleId: Int,
        val managerId: Int,
        val updateData: Boolean,
        val query: String = "",
    )

    class Result(
        val items: List<CategoryItem>
    )

    override suspend fun execute(args: Arguments): Result {
        /**
         * Skipping the refresh reads only what the repository already holds; fetch takes no query.
         */
        if (args.updateData) {
            repository.fetch(moduleId = args.moduleId, managerId = args.managerId)
        }
        val items = repository.getItems(
            moduleId = args.moduleId,
            managerId = args.managerId,
            query = args.query,
        )
        return Result(items = items)
    }
}
