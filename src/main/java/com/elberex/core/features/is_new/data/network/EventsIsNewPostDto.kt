/*
 * Request body listing the event ids sent to events/clear-is-new.
 */
package com.elberex.core.features.is_new.data.network

class EventsIsNewPostDto(
    val events: List<Int>
)
