/*
 * Batch of EventPostDto records sent with PUT to process/events.
 */
package com.elberex.core.features.is_new.data.network

class ProcessEventsPostDto(
    val events: List<EventPostDto>
)
