/*
 * Fetches one material's breakdown by review status and turns it into a list of status models,
 * keeping only statuses that have users. execute makes a single API call with the argument's type,
 * material id and manager id, then reads its success payload. It then checks five fixed status
 * slots and maps each kept slot through mapStatus. If the payload has no statuses object, the
 * result is an empty list.
 */
package com.elberex.myteam.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.myteam.data.models.MaterialStatusModel
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.dtos.materials.StatusDto

class GetMaterialStatusListUseCase constructor(
    private val api: MyTeamApiService
) : UseCase<GetMaterialStatusListUseCase.Argument, List<MaterialStatusModel>>() {

    override suspend fun execute(args: Argument): List<MaterialStatusModel> {
        val materialId = args.materialId
        val materialsType = args.materialsType
        return api.getMaterialStatusList(args.materialsType, materialId, args.managerId)
            .success
            .let { dtoList ->
                // Only statuses that have at least one user are listed
                val list = mutableListOf<MaterialStatusModel>()
                // A null user count counts as zero, so a slot with users = null is dropped. The
                // output order is fixed by these five checks: onReview, refinement, declined,
                // accepted, notStarted.
                dtoList.statuses?.onReview?.takeIf { it.users.orZero() > 0 }
                    ?.let { list.add(it.mapStatus(materialId, materialsType)) }
                dtoList.statuses?.refinement?.takeIf { it.users.orZero() > 0 }
                    ?.let { list.add(it.mapStatus(materialId, materialsType)) }
                dtoList.statuses?.declined?.takeIf { it.users.orZero() > 0 }
                    ?.let { list.add(it.mapStatus(materialId, materialsType)) }
                dtoList.statuses?.accepted?.takeIf { it.users.orZero() > 0 }
                    ?.let { list.add(it.mapStatus(materialId, materialsType)) }
                dtoList.statuses?.notStarted?.takeIf { it.users.orZero() > 0 }
                    ?.let { list.add(it.mapStatus(materialId, materialsType)) }
                list
            }
    }

    /**
     * Each model takes the requested material id and type, not values from the DTO, so every entry
     * of one call shares the same id.
     */
    private fun StatusDto.mapStatus(materialId: Int, type: String): MaterialStatusModel {
        // A null name becomes empty and null counts become zero. Only "refinement" is renamed, to
        // "rejected"; every other regularName passes through unchanged, and a null one becomes
        // empty.
        return MaterialStatusModel(
            id = materialId,
            contentType = type,
            name = name.orEmpty(),
            usersCount = users.orZero(),
            attemptsCount = attempts.orZero(),
            status = when (regularName) {
                "completed" -> "completed"
                "not_started" -> "not_started"
                "failed" -> "failed"
                "checking" -> "checking"
                "refinement" -> "rejected"
                else -> regularName.orEmpty()
            }
        )
    }

    /**
     * The three values are passed straight to the API in the order type, material id, manager id.
     */
    class Argument constructor(
        val materialsType: String,
        val materialId: Int,
        val managerId: Int
    )
}

/** A missing count is none. */
private fun Int?.orZero(): Int = this ?: 0
