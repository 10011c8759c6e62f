/*
 * Reads the category and then an optional event id from the deeplink's remaining segments, in that
 * order.
 */
package com.elberex.events.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

internal class EventsParser : LinkParser<EventsParsedData> {

    override fun parse(deeplink: Deeplink): EventsParsedData {
        // With no segment left, the link opens the Assigned list with no id.
        val categorySegment = deeplink.getNextSegmentOrNull()
            ?: return EventsParsedData(deeplink)

        // Any other segment, including participate, falls back to Assigned.
        val category = when (categorySegment) {
            WebUrlConsts.SEGMENT_AVAILABLE -> EventCategory.Available
            WebUrlConsts.SEGMENT_COMPLETED -> EventCategory.Completed
            else -> EventCategory.Assigned
        }

        // A missing segment leaves the id null; a non-numeric one makes toInt throw
        // NumberFormatException.
        val eventId = deeplink.getNextSegmentOrNull()?.toInt()

        return EventsParsedData(deeplink, category, eventId)
    }
}
