/*
 * A suspending block that flips the favorite state of one search item and then re-emits the
 * current query so the search results reload.
 */
package com.elberex.info.screens.search

import com.elberex.commonresources.data.api.Image
import com.elberex.core.services.favorites.infoMaterialFavorite
import com.elberex.info.data.models.InfoSearchModel

import kotlinx.coroutines.CoroutineScope

internal class SearchViewModelOnFavoriteClickClosure(
    private val item: InfoSearchModel,
    private val viewModel: SearchViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.favoritesService.updateFavorite(
            infoMaterialFavorite(
                item.id,
                item.title,
                item.image?.origin?.url?.let { Image(it) },
                item.categoryId,
                item.categoryName,
                item.subCategoryId,
                item.subCategoryName,
                !item.isFavorite
            )
        )
        // This runs only after updateFavorite returns; if that call throws, no reload is emitted.
        viewModel.requestFlow.emit(viewModel.currentQuery)
    }
}
