package com.elberex.info.screens

import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.info.InfoEvents

/**
 * Hears, on the event bus, that a material's favourite mark changed.
 */
interface FavoriteListener : AppEventListener {

    fun onFavoriteChanged(materialId: Int, isFavorite: Boolean)

    override fun onEvent(event: AppEvent) {
        if (event is InfoEvents.InfoFavoriteChanged) {
            onFavoriteChanged(event.id, event.isFavorite)
        }
    }
}
