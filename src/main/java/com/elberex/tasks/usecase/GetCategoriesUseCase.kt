/*
 * Reads every category from the repository and maps each one to CategoryModel, filling in defaults
 * for missing fields.
 */
package com.elberex.tasks.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.tasks.data.models.CategoryModel
import com.elberex.tasks.services.CategoriesRepository

class GetCategoriesUseCase(
    private val repository: CategoriesRepository,
) : UseCase<Unit, GetCategoriesUseCase.Result>() {

    override suspend fun execute(args: Unit): Result {
        val output = repository.get().map {
            // A null name becomes an empty string and a null order becomes -1, so those categories
            // still appear in the output.
            CategoryModel(
                id = it.id,
                name = it.name.orEmpty(),
                order = it.order ?: -1,
            )
        }

        return Result(output)
    }
    class Result(
        val data: List<CategoryModel>,
    )
}
