/*
 * Serves the material details screen by passing lookups, storage and connectivity checks, link
 * building, statistics, favorites and file access to collaborators taken from the application
 * assembly. requestMaterial starts a repository load keyed by the material id and the network
 * source. It recomputes downloadable flags across the whole returned tree, then reports the
 * matching material or null to an EmitListener. The lazily read isTablet value feeds that
 * recomputation for categories. Most other methods are thin pass-throughs; updateIsFavorite builds
 * a favorite entry from the material's hierarchy.
 */
package com.elberex.info.screens.details

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.AdaptationLinkProvider
import com.elberex.core.services.FileOpenProvider
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.infoMaterialFavorite
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import com.elberex.info.services.repo.InfoRepository
import com.elberex.screens.types.base.interactor.Interactor

import java.io.File

class InfoMaterialDetailsInteractor : Interactor() {

    /**
     * Services are fetched when the interactor is constructed, so the assembly must already hold
     * them by then.
     */
    private val repository: InfoCompoundRepository =
        BaseApp.getApplication().getAssembly().getInstance(InfoCompoundRepository::class.java)

    private val compoundProvider: InfoCompoundProvider =
        BaseApp.getApplication().getAssembly().getInstance(InfoCompoundProvider::class.java)

    private val contextInteractor: InfoContextInteractorServiceInterface =
        BaseApp.getApplication().getAssembly().getInstance(InfoContextInteractorServiceInterface::class.java)

    private val linkProvider: AdaptationLinkProvider =
        BaseApp.getApplication().getAssembly().getInstance(AdaptationLinkProvider::class.java)

    private val favoritesService: FavoritesService =
        BaseApp.getApplication().getAssembly().getInstance(FavoritesService::class.java)

    private val fileOpenProvider: FileOpenProvider =
        BaseApp.getApplication().getAssembly().getInstance(FileOpenProvider::class.java)

    /**
     * Read from the assembly only on first access, such as the first successful requestMaterial
     * callback.
     */
    internal val isTablet: Boolean by lazy {
        BaseApp.getApplication().getAssembly().getNamedInstance(Boolean::class.java, IsTablet::class.java)
    }

    /**
     * Only the first match is kept, and an id with no match yields null.
     */
    suspend fun getMaterialById(id: Int): InfoMaterial? =
        compoundProvider.getMaterialsById(id).firstOrNull()

    fun hasFreeSpace(size: Long) = contextInteractor.hasFreeSpace(size)

    fun isOnline() = contextInteractor.isOnline()

    fun isDownloaded(attachment: String?, size: Long) =
        contextInteractor.isDownloaded(attachment, size)

    /**
     * A null url becomes an empty string and a null withToken becomes false before the provider is
     * called.
     */
    suspend fun getExternalLink(url: String?, withToken: Boolean?) = linkProvider.get(url.orEmpty(), withToken ?: false)

    suspend fun updateViewDate(id: Int) {
        // The view time is stored as current seconds narrowed to Int.
        compoundProvider.addMaterialStatisticView(
            InfoMaterialViewDate(id, SystemExt.currentTimeSeconds().toInt())
        )
    }

    suspend fun updateIsNew(moduleId: Int, id: Int, categoryId: Int) {
        compoundProvider.addMaterialStatisticIsNew(moduleId, InfoMaterialIsNew(id), categoryId)
    }

    suspend fun updateIsFavorite(id: Int, isFavorite: Boolean) {
        // Each early return leaves favorites untouched. Only the first subcategory and its first
        // material are used, so with materials [A, B] the entry takes A's name and image while
        // keeping the passed id.
        val hierarchy = compoundProvider.getHierarchyByMaterialId(id) ?: return
        val category = hierarchy.subcategories.firstOrNull() ?: return
        val material = category.materials.firstOrNull() ?: return
        favoritesService.updateFavorite(
            infoMaterialFavorite(
                id,
                material.name,
                material.image,
                hierarchy.id,
                hierarchy.title,
                category.id,
                category.name,
                isFavorite
            )
        )
    }

    suspend fun requestMaterial(id: Int, listener: EmitListener<InfoMaterial?>) {
        // onStart fires before the load begins, and onCompleted follows once updatedAtData
        // returns.
        listener.onStart()
        repository.updatedAtData(
            MainThreadEmitBuilder<InfoDatabaseData>()
                .onError { listener.onError(it) }
                .onSuccess { data, source ->
                    // Refresh downloadable flags across the whole tree and pick the requested material
                    var result: InfoMaterial? = null
                    // Every category and material is recalculated even after the match is found,
                    // so flags across the tree stay current.
                    data.categories.forEach { category ->
                        category.recalculateDownloadable(isTablet)
                        category.subcategories.forEach { subcategory ->
                            subcategory.materials.forEach {
                                // If the id occurs more than once, the last occurrence wins
                                // because result is overwritten.
                                if (it.id == id) {
                                    result = it
                                }
                                it.recalculateDownloadable()
                            }
                        }
                    }
                    // Success is still reported with null when nothing matched.
                    listener.onSuccess(result, source)
                }.build(),
            arrayOf(InfoRepository.MaterialID(id), Source.NETWORK)
        )
        listener.onCompleted()
    }

    fun getFileForExternalApp(apiFile: ApiFile): File = fileOpenProvider.getFileForExternalApp(apiFile)
}
