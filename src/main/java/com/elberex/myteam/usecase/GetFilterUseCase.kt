/*
 * Loads a stored user filter by name and converts it into a FilterModel for the team screens. The
 * repository result passes through orIfDefault and then asModel. The Result model is null when the
 * stored filter is flagged as default or carries no value.
 */
package com.elberex.myteam.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.toBoolean
import com.elberex.myteam.data.FilterRepository
import com.elberex.myteam.data.models.FilterModel
import com.elberex.myteam.services.dtos.filter.UserFilterDto

class GetFilterUseCase(
    private val api: FilterRepository
) : UseCase<GetFilterUseCase.Arguments, GetFilterUseCase.Result>() {

    suspend override fun execute(args: Arguments): Result = api.get(args.name)
        .orIfDefault()
        .asModel()
        .let { Result(model = it) }

    data class Arguments(
        val name: String
    )

    data class Result(
        val model: FilterModel?
    )

    /**
     * Keeps the DTO only when its isDefault flag converts to false, so a default filter yields a
     * null model.
     */
    private fun UserFilterDto?.orIfDefault(): UserFilterDto? =
        this.takeIf { it?.isDefault.toBoolean() == false }

    private fun UserFilterDto?.asModel(): FilterModel? {
        // Copies the stored value field by field. Only isRequired is converted to a Boolean; the
        // other fields pass through as they are.
        return this?.value?.let { model ->
            FilterModel(
                isRequired = model.isRequired.toBoolean(),
                moduleIds = model.moduleIds,
                types = model.types,
                deadline = model.deadline,
                order = model.order,
                countDays = model.countDays,
                categoryIds = model.categoryIds,
                userIds = model.userIds
            )
        }
    }
}
