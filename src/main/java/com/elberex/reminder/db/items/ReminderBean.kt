/*
 * An ORMLite entity for a reminder period; ORMLite uses the no-argument constructor to build rows
 * it reads, and the second constructor fills a row before dao.create.
 */
package com.elberex.reminder.db.items

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * One reminder period of an event type; position keeps the order the config gave.
 */
@DatabaseTable(tableName = "reminders")
class ReminderBean() {
    /**
     * The database generates this on insert; it is 0 until the row is created.
     */
    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_TYPE)
    var type: Int = 0

    @DatabaseField(columnName = COLUMN_POSITION)
    var position: Int = 0

    /**
     * The period length in seconds, for example 5400 for an hour and a half.
     */
    @DatabaseField
    var intervalSeconds: Long = 0

    @DatabaseField
    var message: String? = null

    constructor(type: Int, position: Int, intervalSeconds: Long, message: String?) : this() {
        this.type = type
        this.position = position
        this.intervalSeconds = intervalSeconds
        this.message = message
    }

    companion object {
        const val COLUMN_TYPE = "type"
        const val COLUMN_POSITION = "position"
    }
}
