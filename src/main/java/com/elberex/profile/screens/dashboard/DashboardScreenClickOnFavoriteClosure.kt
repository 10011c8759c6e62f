/*
 * Handles a click on a favorite item as a suspend block run in a coroutine scope. It first asks
 * the screen's view model on the IO dispatcher to update the favorite for the entity type and item
 * id. Once that returns, it calls the optional callback with null and shows a
 * removed-from-favorites message.
 */
package com.elberex.profile.screens.dashboard

import com.elberex.common_utils.notification.Message
import com.elberex.core.data.IdComponent
import com.elberex.profile.R
import com.elberex.profile.screens.dashboard.adapter.favorites.FavoriteClickArguments
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DashboardScreenClickOnFavoriteClosure(
    private val callback: ((Any?) -> Unit)?,
    private val screen: DashboardScreen,
    private val arguments: FavoriteClickArguments,
    private val entityType: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            // Items without an id component are skipped
            arguments.actualData.get<IdComponent>()?.let { idComponent ->
                screen.viewModel.updateFavorite(
                    entityType,
                    idComponent.id
                )
            }
        }
        // This line runs, and the message is shown, even when the item had no id and no update
        // happened.
        callback?.invoke(null)
        screen.showMessage(
            Message.Resource(R.string.common_removed_from_favorites_alert)
        )
    }
}
