/*
 * Loads the modules for an id and turns each into a model listing the content types it covers.
 * Entries with no id or type, or with an unknown type, are skipped by mapNotNull. A missing API
 * response gives an empty list.
 */
package com.elberex.myteam.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.myteam.data.models.MaterialModuleModel
import com.elberex.myteam.services.MyTeamApiService

class GetModuleListUseCase constructor(
    private val api: MyTeamApiService,
    private val moduleDescriptionProvider: ModuleDescriptionProvider
) : UseCase<Int, List<MaterialModuleModel>>() {

    override suspend fun execute(args: Int): List<MaterialModuleModel> {
        val modulesList = api.getModules(args).orEmpty()

        return modulesList.mapNotNull {
            val id = it.id ?: return@mapNotNull null
            val type = it.type ?: return@mapNotNull null

            // Note that "tasks" maps to the singular "task", and "learning_materials" expands to
            // two types: learning_programs and trajectory.
            val materials: List<String> = when (type) {
                "events" -> listOf("events")
                "interviews" -> listOf("interviews")
                "tasks" -> listOf("task")
                "tests" -> listOf("tests")
                "learning_materials" -> listOf("learning_programs", "trajectory")
                else -> return@mapNotNull null
            }

            // A null name falls back to the provider's title for this id, then to an empty string.
            // For example, a null name with no description gives "".
            val name = it.name
                ?: moduleDescriptionProvider.getModuleDescription(id)?.title.orEmpty()

            MaterialModuleModel(
                id = id,
                name = name,
                contentTypes = materials
            )
        }
    }
}
