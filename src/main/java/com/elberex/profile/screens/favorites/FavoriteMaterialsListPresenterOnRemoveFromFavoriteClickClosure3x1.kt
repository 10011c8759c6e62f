package com.elberex.profile.screens.favorites

import kotlinx.coroutines.CoroutineScope

/**
 * Stores the removal of one favourite off the main thread.
 */
internal class FavoriteMaterialsListPresenterOnRemoveFromFavoriteClickClosure3x1(
    private val presenter: FavoriteMaterialsListPresenter,
    private val type: String,
    private val id: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.interactor.updateFavorite(type, id)
    }
}
