package com.elberex.events.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A type of event (the filter's types), kept for offline use.
 */
@DatabaseTable
class EventTypeTable {
    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var name: String = ""
}
