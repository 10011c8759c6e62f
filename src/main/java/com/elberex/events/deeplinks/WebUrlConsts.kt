/*
 * Holds the segment texts shared by EventsFormatter and EventsParser; Assigned uses participate,
 * the same text as EventsUrlConverter.PARTICIPATE.
 */
package com.elberex.events.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

internal object WebUrlConsts : BaseWebUrlConsts() {
    const val SEGMENT_ASSIGNED = "participate"
    const val SEGMENT_AVAILABLE = "available"
    const val SEGMENT_COMPLETED = "completed"
}
