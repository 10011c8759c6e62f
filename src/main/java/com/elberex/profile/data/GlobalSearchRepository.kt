/*
 * Wraps the search API: getTypes turns the server's type strings into module entries with display
 * titles, and getPageByType builds a paged flow of results for one module or for all of them. Each
 * fetched item passes through toModel, which maps entity type strings and fills defaults for
 * missing fields. Paging starts at key 1, and PAGE_SIZE both sizes each request and decides
 * whether another page follows.
 */
package com.elberex.profile.data

import com.elberex.common.features.configuration.configuration.data.repository.ModuleType
import com.elberex.common_api.data.model.ImageModel
import com.elberex.core.data.EntityType
import com.elberex.core.paging.PagedSource
import com.elberex.core.services.CodeException
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.search.api.SearchApi
import com.elberex.core.services.search.data.GlobalSearchItemDto
import com.elberex.profile.data.models.SearchItemModel
import com.elberex.profile.data.models.SearchModuleType
import kotlinx.coroutines.flow.Flow

class GlobalSearchRepository(
    private val searchApi: SearchApi,
    private val moduleDescription: ModuleDescriptionProvider,
) {

    suspend fun getTypes(): List<SearchModuleType> {
        // A failed response or one without types throws instead of returning an empty list.
        val types = searchApi.getTypes().success?.types ?: throw IllegalStateException()
        return types.map { type ->
            val module = when (type) {
                "infos" -> ModuleType.Info
                "learning_materials" -> ModuleType.LearningItems
                else -> ModuleType.Unsupported
            }
            // Modules listed in groupedModules get a null title; all others take the provider's
            // title, or an empty string when it has none.
            SearchModuleType(module, if (module in groupedModules) null else moduleDescription.getModuleDescription(module.toLegacyType())?.title ?: "")
        }
    }

    fun getPageByType(type: ModuleType?, query: String): Flow<PagedSource.ResultPage<Int, SearchItemModel>> {
        return PagedSource(1) { pageKey ->
            val types = listOfNotNull(
                when (type) {
                    // A null type searches everything, while a module with no mapping leaves the
                    // types array empty.
                    null -> "all"
                    ModuleType.Info -> "infos"
                    ModuleType.Materials, ModuleType.LearningItems -> "learning_materials"
                    else -> null
                },
            ).toTypedArray()

            val page = searchApi.search(types, query, pageKey, PAGE_SIZE)
            page.error?.let {
                // An error without a code is reported as code 0.
                throw CodeException(it.code ?: 0, it.message)
            }

            // With 20 items on page 3, next is 4; 19 items ends paging, so a total that is an
            // exact multiple of 20 costs one more request that returns no items.
            PagedSource.Page(
                items = page.success?.items?.map { it.toModel() } ?: emptyList(),
                next = if (page.success?.items?.size == PAGE_SIZE) pageKey + 1 else null,
                prev = null,
            )
        }.getFlow()
    }

    private fun GlobalSearchItemDto.toModel(): SearchItemModel {
        // Both "info" and "info_category" map to InfoMaterial, and any unknown string becomes
        // Unsupported.
        val type = when(entityType) {
            "material_pdf" -> EntityType.Pdf
            "material_scorm" -> EntityType.Scorm
            "material_video" -> EntityType.Video
            "material_document" -> EntityType.Document
            "material_html" -> EntityType.Html
            "material_link" -> EntityType.Link
            "material_test" -> EntityType.Test
            "learning_program" -> EntityType.LearningProgram
            "info" -> EntityType.InfoMaterial
            "material_longread" -> EntityType.LongRead
            "info_category" -> EntityType.InfoMaterial
            else -> EntityType.Unsupported
        }
        // A missing id becomes 0, and missing title or url become empty strings.
        return SearchItemModel(
            entityId = entityId ?: 0,
            entityType = type,
            name = title ?: "",
            image = image?.let { ImageModel(it) },
            url = url ?: "",
            description = snippet,
        )
    }

    private companion object {
        const val PAGE_SIZE = 20

        val groupedModules = listOf(
            ModuleType.LearningItems,
        )
    }
}
