package com.elberex.reminder.db.items

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A fired reminder event, one row per event type and object.
 */
@DatabaseTable(tableName = "events")
class EventBean {
    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_TYPE)
    var type: Int = 0

    @DatabaseField(columnName = COLUMN_OBJECT_ID)
    var objectId: Int = 0

    /**
     * Milliseconds since the epoch.
     */
    @DatabaseField
    var firedAt: Long = 0

    @DatabaseField
    var shownReminders: Int = 0

    companion object {
        const val COLUMN_TYPE = "type"
        const val COLUMN_OBJECT_ID = "object_id"
    }
}
