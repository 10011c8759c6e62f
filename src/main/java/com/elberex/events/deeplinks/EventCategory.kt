/*
 * Names the three event lists a deeplink can point to; Assigned is the fallback everywhere.
 */
package com.elberex.events.deeplinks

enum class EventCategory {
    Assigned,
    Available,
    Completed
}
