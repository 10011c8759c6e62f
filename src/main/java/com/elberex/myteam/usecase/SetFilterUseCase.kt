/*
 * Saves a named filter by copying a FilterModel's fields into a FilterDataDto and passing it to
 * the repository's addFilter; the use case returns nothing.
 */
package com.elberex.myteam.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.toInt
import com.elberex.myteam.data.FilterRepository
import com.elberex.myteam.data.models.FilterModel
import com.elberex.myteam.services.dtos.filter.FilterDataDto

class SetFilterUseCase(
    private val api: FilterRepository
) : UseCase<SetFilterUseCase.Arguments, Unit>() {

    override suspend fun execute(args: Arguments) {
        // Only isRequired is converted: the nullable flag becomes an Int through toInt(), and a
        // null flag stays null because of the safe call, while every other field is passed through
        // unchanged.
        api.addFilter(
            name = args.name,
            value = FilterDataDto(
                isRequired = args.model.isRequired?.toInt(),
                moduleIds = args.model.moduleIds,
                types = args.model.types,
                deadline = args.model.deadline,
                order = args.model.order,
                countDays = args.model.countDays,
                categoryIds = args.model.categoryIds,
                userIds = args.model.userIds
            )
        )
    }

    data class Arguments(
        val name: String,
        val model: FilterModel
    )
}
