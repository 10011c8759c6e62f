/*
 * A suspending block that stores the given favorite through the view model's favorite repository;
 * the coroutine scope it receives is not used.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.services.favorites.database.FavoriteOfflineBean
import kotlinx.coroutines.CoroutineScope

internal class TaskProcessViewModelGetFavoriteFlowClosure1x1(
    private val viewModel: TaskProcessViewModel,
    private val favorite: FavoriteOfflineBean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.favoriteRepository.updateFavorite(favorite)
    }
}
