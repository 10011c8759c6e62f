/*
 * Carries the category, optional event id and single-screen flag that EventsFormatter turns into
 * URL parts.
 */
package com.elberex.events.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

internal class EventsFormatterArguments(
    moduleId: Int,
    val category: EventCategory = EventCategory.Assigned,
    val eventId: Int? = null,
    val isSingleScreen: Boolean = false
) : RouterFormatterArguments(moduleId)
