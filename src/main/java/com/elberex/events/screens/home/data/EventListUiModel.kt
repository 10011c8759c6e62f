/*
 * Pairs an event with a favorite flag that can be changed in place.
 */
package com.elberex.events.screens.home.data

import com.elberex.events.data.repository.EventModel

data class EventListUiModel(
    val item: EventModel,
    var isFavorite: Boolean,
)
