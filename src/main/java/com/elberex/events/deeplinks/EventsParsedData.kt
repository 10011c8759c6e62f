/*
 * Holds what EventsParser read from a deeplink: the category, Assigned by default, and an optional
 * event id.
 */
package com.elberex.events.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

internal class EventsParsedData(
    deeplink: Deeplink, val category: EventCategory = EventCategory.Assigned,
    val eventId: Int? = null
) : ParsedData(deeplink)
