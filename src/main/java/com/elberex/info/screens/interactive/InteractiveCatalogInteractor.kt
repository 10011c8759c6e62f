/*
 * Supplies data and file work for the interactive catalog screen: loading a category with its
 * favorite flag, recording the first view and the is-new mark, saving favorites, refreshing a
 * category from the network, and downloading and unpacking its archive. Online, download and
 * free-space checks, downloading and file removal go to the context interactor. Category reads go
 * through the category provider, and favorites go through the favorites service. The suspend
 * methods must be called from a coroutine.
 */
package com.elberex.info.screens.interactive

import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.infoCategoryFavorite
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.core.utils.unzip
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.providers.InfoCategoryProvider
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import com.elberex.info.services.repo.InfoRepository
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import java.io.File

import javax.inject.Inject

import kotlinx.coroutines.runBlocking

class InteractiveCatalogInteractor @Inject constructor(
    private val contextInteractor: InfoContextInteractorServiceInterface,
    private val categoryProvider: InfoCategoryProvider,
) : Interactor() {

    private val repository = BaseApp.getApplication().assembly.getInstance(InfoCompoundRepository::class.java)
    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java)
    private val favoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)

    /**
     * Reads the category's statistic and writes only what is missing: a view time when none is
     * recorded, and an is-new record when the statistic is still marked new.
     */
    suspend fun updateViews(moduleId: Int, id: Int) {
        val categoryStatistic = compoundProvider.getCategoryStatistic(id)
        // A viewDate of 0 means no view is recorded, so the first call stores the current time in
        // epoch seconds, truncated to Int.
        if (categoryStatistic.viewDate == 0) {
            val time: Int = SystemExt.currentTimeSeconds().toInt()
            compoundProvider.addCategoryStatisticView(InfoCategoryViewDate(id, time))
            categoryStatistic.viewDate = time
        }
        if (categoryStatistic.isNew) {
            // The is-new record is stored under moduleId as well as the category id.
            compoundProvider.addCategoryStatisticIsNew(moduleId, InfoCategoryIsNew(id))
        }
    }

    fun isOnline(): Boolean {
        return contextInteractor.isOnline()
    }

    // Downloads the archive and emits the path of its unpacked content
    fun fileLoadTask(url: String?, size: Long): Single<String> {
        // runBlocking holds whichever thread the download emits on until unzipping finishes; an
        // exception thrown by unzip inside map reaches the subscriber as onError.
        return contextInteractor.loadFile(url, size).map { zipLocalPath ->
            runBlocking { File(zipLocalPath).unzip() }
        }
    }

    fun deleteFile(path: String?) {
        contextInteractor.checkFileBeforeRemove(path)
    }

    /**
     * Returns null when the provider has no interactive with this id, and the favorite lookup is
     * then skipped; otherwise isFavorite is set on the returned object before it is handed back.
     */
    fun getInteractive(id: Int): InfoCategory? = categoryProvider.getInteractive(id)?.also {
        it.isFavorite = favoritesService.isFavorite(id, "info_category")
    }

    suspend fun updateIsFavorite(id: Int, isFavorite: Boolean) {
        // A missing category makes the call a no-op, because the favorite record needs its title
        // and image.
        val category = categoryProvider.getInteractive(id) ?: return

        favoritesService.updateFavorite(
            infoCategoryFavorite(
                id = id,
                name = category.title,
                image = category.image,
                isFavorite = isFavorite,
            )
        )
    }

    suspend fun reloadInteractive(
        id: Int,
        listener: EmitListener<InfoCategory>
    ) {
        // Asks the repository for this category from the network source and forwards only the
        // category whose id matches; an emission without a match produces no onSuccess, while
        // errors and completion are passed on unchanged.
        repository.updatedAtData(
            MainThreadEmitBuilder<InfoDatabaseData>()
                .onError { error -> listener.onError(error) }
                .onSuccess { data, source ->
                    data.categories.firstOrNull { it.id == id }?.let { listener.onSuccess(it, source) }
                }
                .onCompleted { listener.onCompleted() }
                .build(),
            arrayOf(
                InfoRepository.CategoryID(id),
                Source.NETWORK,
            )
        )
    }

    fun isDownloaded(url: String?, size: Long): Boolean {
        return contextInteractor.isDownloaded(url, size)
    }

    fun hasFreeSpace(size: Long): Boolean {
        return contextInteractor.hasFreeSpace(size)
    }
}
