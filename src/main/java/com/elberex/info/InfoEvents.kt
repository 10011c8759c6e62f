package com.elberex.info

import com.elberex.core.events.AppEvent

/**
 * Events the info screens send each other through the app's event bus.
 */
object InfoEvents {
    /**
     * A material was added to or removed from the favourites.
     */
    class InfoFavoriteChanged(val id: Int, val isFavorite: Boolean) : AppEvent()
}
