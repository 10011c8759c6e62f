package com.elberex.events.data.api

/**
 * Wraps the single event returned by the details, join and leave calls.
 */
class EventResponse(val event: EventDto?)
