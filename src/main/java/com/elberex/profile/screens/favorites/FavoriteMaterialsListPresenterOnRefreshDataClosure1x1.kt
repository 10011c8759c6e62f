/*
 * A suspend function object that holds the presenter; invoking it returns the favourites its
 * interactor loads as the refreshed screen data.
 */
package com.elberex.profile.screens.favorites

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the favourites list off the main thread.
 */
internal class FavoriteMaterialsListPresenterOnRefreshDataClosure1x1(
    private val presenter: FavoriteMaterialsListPresenter
) : suspend (CoroutineScope) -> ComponentData {
    override suspend fun invoke(scope: CoroutineScope): ComponentData {
        return presenter.interactor.getFavorites()
    }
}
