/*
 * Builds search results for a module's learning content, either from the remote search API or from
 * local storage. Remote results come back grouped by the server or are fetched page by page for
 * chosen types. Local results combine filtered learning items with matching learning-program
 * materials. Both paths map into LearningSearchModel and wrap the models in
 * LearningSearchGroupModel lists, translating content-type names between the UI form and the API
 * form. Program materials also get a lock flag, computed from section and material order.
 */
package com.elberex.learningprograms.data.repository

import com.elberex.common_api.data.model.FileModel
import com.elberex.common_api.data.model.ImageModel
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.ext.receivePages
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.search.api.SearchApi
import com.elberex.core.services.search.data.SearchItemDto
import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.LearningItemId
import com.elberex.learningprograms.data.api.LearningItemFilterQuery
import com.elberex.learningprograms.data.db.bean.MaterialLight
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.models.LearningItemModel
import com.elberex.learningprograms.data.models.LearningSearchGroupModel
import com.elberex.learningprograms.data.models.LearningSearchModel
import com.elberex.learningprograms.services.StatusMaterialProvider
import java.util.Locale

class LearningSearchRepository(
    private val api: SearchApi,
    private val learningItemsRepository: LearningItemsRepository,
    private val learningNodesRepository: LearningNodesRepository,
    private val statusMaterialProvider: StatusMaterialProvider,
    private val learningProgramsProvider: LearningProgramsCompoundProvider,
    private val userStorage: UserStorage
) {
    suspend fun getGroupedItems(
        moduleId: Int,
        query: String?
    ): List<LearningSearchGroupModel> {
        // A failed call or missing data yields an empty list. Group count defaults to 0 when
        // absent, and items without an id are dropped, so count can differ from items.size.
        return api.getGroupedMaterialsByQuery(query.orEmpty()).success?.data.orEmpty()
            .filter { it.moduleId == moduleId }
            .map {
                LearningSearchGroupModel(
                    contentType = dtoTypeToContentType(it.type),
                    count = it.count ?: 0,
                    items = it.items.orEmpty().sortedByDescending { item ->
                        item.additionalData?.isNew?.toBoolean() ?: false
                    }.mapNotNull(::toSearchModel)
                )
            }
    }

    suspend fun getItems(
        moduleId: Int,
        contentType: List<String>,
        query: String?
    ): List<LearningSearchGroupModel> {
        // UI names are mapped to API names; unrecognised names pass through unchanged.
        val type = contentType.map(::contentTypeToDtoType)
        val moduleIds = listOf(moduleId.toString())
        // Each page's items are added to the collector, and the lambda returns the next page from
        // meta. It returns null when there is no success body or no meta.
        val items = receivePages { set, page ->
            api.getMaterialsByQuery(moduleIds, type, query.orEmpty(), page)
                .success?.let {
                    set.addAll(it.items.orEmpty())
                    it.meta?.nextPage()
                }
        }

        // All pages collapse into one group typed by the first item. With no items the type is
        // null, which dtoTypeToContentType turns into "material". Count is taken before items
        // without an id are dropped.
        return listOf(
            LearningSearchGroupModel(
                contentType = dtoTypeToContentType(items.firstOrNull()?.type),
                count = items.size,
                items = items.mapNotNull(::toSearchModel)
            )
        )
    }

    suspend fun getLocalItems(
        moduleId: Int,
        contentTypes: List<String>?,
        query: String
    ): List<LearningSearchGroupModel> {
        val filterQuery = LearningItemFilterQuery()
            .apply { this.contentType = contentTypes }
            .apply { this.query = query }

        val items = learningItemsRepository.getItems(moduleId, filterQuery)
        // Inverts the node map so each element of a value list points to its owning key, letting
        // items look up a parent by LearningItemId. If an element appears under several keys,
        // toMap keeps the last one.
        val nodes = learningNodesRepository
            .getNodesByTrackIds(items.map { it.id })
            .flatMap { (key, value) -> value.map { it to key } }
            .toMap()

        val resultModels = items
            .map { toSearchModel(it, nodes[LearningItemId.get(it.contentType, it.id)]) }
            .toMutableList()


        // Program materials are searched only when there is no type filter or the filter includes
        // "material".
        if (contentTypes == null || contentTypes.contains("material")) {
            resultModels.addAll(getLocalProgramMaterials(moduleId, query))
        }

        // groupBy keeps the order in which each type first appears, so item groups come before a
        // trailing material group of a new type.
        return resultModels.groupBy { it.type }
            .map { (type, items) ->
                LearningSearchGroupModel(
                    contentType = type,
                    count = items.size,
                    items = items
                )
            }
    }

    /**
     * Only the material name is lowercased with the default locale before the contains check; the
     * query is used as given.
     */
    private fun getLocalProgramMaterials(moduleId: Int, query: String): List<LearningSearchModel> {
        val result = mutableListOf<LearningSearchModel>()

        val learningPrograms = learningProgramsProvider.getLearningProgramsByIds(
            ids = intArrayOf(),
            moduleId = moduleId
        )

        val materials = mutableListOf<LearningProgramMaterial>()
        // Holds (learningProgramId, materialId) pairs, so a material locked in one program is not
        // reported locked in another.
        val lockedIds = mutableListOf<Pair<Int, Int>>()
        learningPrograms.forEach {
            lockedIds.addAll(getLockedMaterialIds(it))
            materials.addAll(
                it.sections?.flatMap { section -> section.materials.orEmpty() }?.filter { material ->
                    material.name.lowercase(Locale.getDefault()).contains(query)
                }.orEmpty()
            )
        }

        // associateBy keeps the last material per id. Results are then built per program from
        // materialLight, so a material shared by several programs appears once per program, each
        // with its own parent and lock flag.
        val materialsMap = materials.associateBy { it.id }

        learningPrograms.forEach { learningProgram ->
            result.addAll(
                learningProgram.sections?.flatMap { section ->
                    section.materialLight.mapNotNull {
                        materialsMap[it.id]?.toSearchModel(
                            learningProgram.id,
                            learningProgram.name,
                            lockedIds.contains(learningProgram.id to it.id)
                        )
                    }
                }.orEmpty()
            )
        }

        return result
    }

    /**
     * Возвращает пары learningProgramId to materialId для заблокированных материалов.
     * Материал блокируется, если allowSkipMaterial = false и пользователю запрещено пропускать материалы,
     * есть предыдущий заблокированный или непройденный обязательный материал.
     * */
    private fun getLockedMaterialIds(
        learningProgram: LearningProgram?
    ): List<Pair<Int, Int>> {
        // The `!= false` check also treats a null program or a null flag as skippable, and returns
        // no locks. The code below runs only when allowSkipMaterial is exactly false.
        if (userStorage.user.isAllowSkipMaterials() || learningProgram?.allowSkipMaterial != false) return listOf()

        val lockedMaterialIds = mutableListOf<Pair<Int, Int>>()
        // Once set, the flag stays true for all later materials, including those in later
        // sections.
        var isPreviousInvalid = false

        fun isMaterialRequired(material: LearningProgramMaterial, sectionLights: List<MaterialLight>): Boolean {
            return sectionLights.find { it.id == material.id }?.isRequired == true
        }

        fun isMaterialCompleted(material: LearningProgramMaterial): Boolean {
            return statusMaterialProvider.getStatusMaterial(material.statistic) == StatusMaterial.SUCCESS
        }

        fun addMaterialToFilter(material: LearningProgramMaterial) {
            // This runs before the flag is updated, so the blocking material itself stays open.
            // With A (required, not completed) followed by B and C, only B and C are locked.
            if (isPreviousInvalid) {
                lockedMaterialIds.add(learningProgram.id to material.id)
            }
        }

        learningProgram.sections.orEmpty().sortedBy { it.order }.forEach { section ->
            val sectionMaterialLights = section.materialLight.associateBy { it.id }
            // Materials are ordered by their materialLight order. Materials with no light entry
            // have a null order, which sortedBy places first.
            section.materials?.sortedBy { sectionMaterialLights[it.id]?.order }?.forEach { material ->
                addMaterialToFilter(material)

                if (isMaterialRequired(material, section.materialLight) && !isMaterialCompleted(material)) {
                    isPreviousInvalid = true
                }
            }
        }

        return lockedMaterialIds
    }

    private fun contentTypeToDtoType(type: String?): String {
        return when (type) {
            "trajectory" -> "learning_track"
            "material" -> "material"
            "learning_programs" -> "learning_program"
            else -> type.orEmpty()
        }
    }

    /**
     * Unlike contentTypeToDtoType, unknown or null API types fall back to "material" rather than
     * passing through.
     */
    private fun dtoTypeToContentType(type: String?): String {
        return when (type) {
            "learning_track" -> "trajectory"
            "learning_program" -> "learning_programs"
            else -> "material"
        }
    }

    /**
     * Unrecognised or null statuses become NONE.
     */
    private fun convertStatus(status: String?): StatusMaterial {
        return when (status) {
            "completed" -> StatusMaterial.SUCCESS
            "failure" -> StatusMaterial.FAILURE
            "in_progress" -> StatusMaterial.IN_PROGRESS
            "checking" -> StatusMaterial.ON_CHECKING
            else -> StatusMaterial.NONE
        }
    }

    /**
     * Local items are never locked. They count as new when their status is either new or checked.
     */
    private fun toSearchModel(item: LearningItemModel, parentId: Int?): LearningSearchModel {
        return LearningSearchModel(
            id = item.id,
            parentId = parentId,
            title = item.name,
            description = item.description,
            isNew = item.status.isNew || item.status.isChecked,
            isFavorite = item.isFavorite,
            status = item.status.status,
            image = item.image,
            type = item.contentType,
            isLocked = false,
        )
    }

    /**
     * A null id returns null from the whole function via the elvis. isLocked is true only when
     * availability is present and converts to false; a missing availability leaves the item open.
     */
    private fun toSearchModel(dto: SearchItemDto): LearningSearchModel? {
        return LearningSearchModel(
            id = dto.id ?: return null,
            parentId = dto.additionalData?.learningProgramId,
            title = dto.name.orEmpty(),
            description = dto.additionalData?.learningProgramName.orEmpty(),
            isFavorite = dto.additionalData?.isFavorite.toBoolean(),
            isNew = dto.additionalData?.isNew.toBoolean(),
            status = convertStatus(dto.additionalData?.status),
            image = ImageModel(dto.image),
            type = dtoTypeToContentType(dto.type),
            isLocked = dto.additionalData?.availability != null && dto.additionalData?.availability.toBoolean().not()
        )
    }

    /**
     * Shows the owning program's name as the description. It marks the material new while its
     * statistic is checking, and wraps the origin image URL with a size of 0.
     */
    private fun LearningProgramMaterial.toSearchModel(
        parentId: Int?,
        parentName: String?,
        isLocked: Boolean
    ): LearningSearchModel {
        return LearningSearchModel(
            id = id,
            parentId = parentId,
            title = name,
            description = parentName.orEmpty(),
            isNew = statistic?.isChecking ?: false,
            isFavorite = false,
            status = statusMaterialProvider.getStatusMaterial(statistic?.status),
            image =
            image?.origin?.url?.let {
                ImageModel(
                    FileModel(
                        url = it,
                        0L
                    )
                )
            },
            type = "material",
            isLocked = isLocked
        )
    }
}
