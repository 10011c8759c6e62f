/*
 * Builds paged search results for info materials, preferring the remote search API and falling
 * back to a local search over stored materials. getPageFlow wraps a page loader in PagedSource,
 * and that loader either queries SearchApi or returns the single page built by getOfflineSearch.
 * Both paths join material ids with download records keyed by EntityKey("info_material", id) and
 * with category names from InfoCompoundProvider to build InfoSearchModel items. receiveMaterial
 * asks the compound repository for a material only when the provider reports it missing.
 */
package com.elberex.info.data.repository

import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.paging.PagedSource
import com.elberex.core.paging.PagedSource.Page
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.search.api.SearchApi
import com.elberex.core.toBoolean
import com.elberex.core.toImage
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.models.InfoSearchModel
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import kotlinx.coroutines.flow.Flow

class InfoRepository(
    val api: SearchApi,
    val downloadsProvider: DownloadsProvider,
    val infoCompoundProvider: InfoCompoundProvider,
    val compoundRepository: InfoCompoundRepository
) {
    // Local search: name matches first, then description-only matches, each newest id first
    private fun getOfflineSearch(
        categoryId: Int?,
        query: String
    ): PagedSource.Page<Int, InfoSearchModel> {
        val result = arrayListOf<InfoMaterial>()
        val ids = arrayListOf<Int>()
        // A null categoryId searches getMaterialsById's list; otherwise only that category's
        // materials are searched.
        val allMaterials = if (categoryId == null) {
            infoCompoundProvider.getMaterialsById()
        } else {
            infoCompoundProvider.getMaterialListByCategoryId(categoryId)
        }
        result.addAll(
            allMaterials
                .filter {
                    // Only the field is lowercased and the query is used as given, so a query with
                    // capitals never matches.
                    it.name.lowercase().contains(query)
                }
                .sortedByDescending {
                    it.id
                }
        )
        // Recording the name matches lets the description filter skip them, so a material matching
        // both appears once, in the name group.
        ids.addAll(result.map { it.id })
        val descriptionMatches = allMaterials
            .filter {
                it.description.lowercase().contains(query) && !ids.contains(it.id)
            }
            .sortedByDescending {
                it.id
            }
        ids.addAll(descriptionMatches.map { it.id })
        result.addAll(descriptionMatches)
        // Downloads are fetched in one call for every result id and indexed by their EntityKey for
        // the lookups below.
        val downloadData =
            downloadsProvider.getByEntityIds(ids.map { EntityKey("info_material", it) })
                .associateBy { it.id }
        // Both maps are keyed by material id; a missing entry becomes an empty name.
        val categoryIdToName = infoCompoundProvider.getCategoriesByMaterialsIds(ids)
        val categoryIdToNameSubmodules = infoCompoundProvider.getSubCategoriesByMaterialsIds(ids)
        val results = result.map {
            val download = downloadData[EntityKey("info_material", it.id)]
            // isDownloaded is true only for the status "download"; with no download record,
            // downloadStatus is an empty string here but "none" in the remote path.
            InfoSearchModel(
                id = it.id,
                categoryId = it.categoryId,
                categoryName = categoryIdToName[it.id].orEmpty(),
                subCategoryId = it.subcategoryId,
                subCategoryName = categoryIdToNameSubmodules[it.id].orEmpty(),
                title = it.name,
                image = it.image,
                order = -1,
                attachment = it.attachment,
                description = it.description,
                isFavorite = it.isFavorite,
                isDownloaded = download?.status == "download",
                downloadStatus = downloadData[EntityKey("info_material", it.id)]?.status.orEmpty(),
                downloadProgress = 0,
                downloadSize = downloadData[EntityKey("info_material", it.id)]?.downloadable?.size
                    ?: 0L
            )
        }
        // Null keys mean no further page, so the local search ends paging after this one result.
        return Page(results, null, null)
    }

    fun getPageFlow(
        moduleId: Int,
        query: String,
        categoryId: Int?
    ): Flow<PagedSource.ResultPage<Int, InfoSearchModel>> {
        // Paging starts at key 1, and each key is sent to the API as the page number.
        return PagedSource(1) { page: Int ->
            try {
                // With a category, every page request returns the local search and the API is
                // never called.
                if (categoryId != null) return@PagedSource getOfflineSearch(categoryId, query)
                // A null success leaves items empty and the next key null, which ends paging.
                val response = api.getMaterialsByQuery(
                    listOf(moduleId.toString()),
                    listOf("info"),
                    query,
                    page
                ).success
                val items = response
                    ?.items
                    ?.let { searchItems ->
                        val ids = searchItems.mapNotNull { it.id }
                        val categoryIdToName = infoCompoundProvider.getCategoriesByMaterialsIds(ids)
                        val downloadData =
                            downloadsProvider.getByEntityIds(ids.map { EntityKey("info_material", it) })
                                .associateBy { it.id }
                        searchItems.map {
                            // A null id is looked up as key 0, so it takes the download record of
                            // material 0 if one exists.
                            val download = downloadData[EntityKey("info_material", it.id ?: 0)]
                            InfoSearchModel(
                                id = it.id ?: 0,
                                categoryId = it.additionalData?.categoryId ?: 0,
                                categoryName = categoryIdToName[it.id].orEmpty(),
                                subCategoryId = it.additionalData?.subcategoryId ?: 0,
                                subCategoryName = it.additionalData?.subcategoryName.orEmpty(),
                                title = it.name.orEmpty(),
                                image = it.image?.toImage(),
                                order = -1,
                                attachment = it.additionalData?.attachment,
                                description = it.additionalData?.description.orEmpty(),
                                isFavorite = it.additionalData?.isFavorite?.toBoolean() ?: false,
                                isDownloaded = download?.status == "download",
                                downloadStatus = download?.status ?: "none",
                                downloadProgress = 0,
                                downloadSize = download?.downloadable?.size ?: 0L
                            )
                        }
                    }
                    .orEmpty()
                // meta.nextPage() supplies the next key; a null meta or next page ends paging.
                Page(items, response?.meta?.nextPage(), null)
            } catch (e: Throwable) {
                // Any failure falls back to the local search
                val result = getOfflineSearch(categoryId, query)
                // The fallback page has no next key, so a failure on any page ends paging with the
                // local results.
                return@PagedSource result
            }
        }.getFlow()
    }

    /**
     * MaterialID comes from the services-layer InfoRepository, a different class from this one; an
     * existing material causes no call.
     */
    suspend fun receiveMaterial(id: Int) {
        val isExists = infoCompoundProvider.materialExists(id)
        if (!isExists) {
            compoundRepository.updatedAtData(
                EmitBuilder<InfoDatabaseData>().build(),
                arrayOf<Any>(com.elberex.info.services.repo.InfoRepository.MaterialID(id))
            )
        }
    }

}
