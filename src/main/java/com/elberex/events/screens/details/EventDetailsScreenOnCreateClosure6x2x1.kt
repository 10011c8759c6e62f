/*
 * Forwards each emitted favorite flag to the screen, which updates the toolbar for that value.
 */
package com.elberex.events.screens.details

import com.elberex.core.view.ElberexToolbar
import kotlinx.coroutines.flow.FlowCollector

internal class EventDetailsScreenOnCreateClosure6x2x1(
    private val screen: EventDetailsScreen,
    private val toolbar: ElberexToolbar
): FlowCollector<Boolean> {
    override suspend fun emit(isFavorite: Boolean) {
        screen.updateIsFavorite(favorite = isFavorite, toolbar = toolbar)
    }
}
