/*
 * Maps a SessionDto into an ORMLite session row linked to its event through event_id, with id as
 * the primary key and the only basis of equality. Null DTO values keep the fields' declared
 * defaults.
 */
package com.elberex.events.data.db.tables

import com.elberex.core.toBoolean
import com.elberex.events.data.api.SessionDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class SessionTable() {

    /**
     * eventId comes from the argument, so the caller ties the session to its event.
     */
    constructor(dto: SessionDto, eventId: Int) : this() {
        id = dto.id ?: id
        this.eventId = eventId
        name = dto.name ?: name
        registerEndDate = dto.registerEndDate ?: registerEndDate
        // isLimitReached is assigned unconditionally from the converted DTO value rather than
        // falling back with ?:.
        isLimitReached = dto.isLimitReached.toBoolean()
    }

    companion object {

        const val COLUMN_ID = "id"
        const val COLUMN_ORDER = "order"
        const val COLUMN_EVENT_ID = "event_id"
    }

    @DatabaseField
    var name: String = ""

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_EVENT_ID)
    var eventId: Int = 0

    @DatabaseField
    var registerEndDate: Int = 0

    @DatabaseField
    var isLimitReached: Boolean = false

    /**
     * The DTO constructor never sets order, so it stays 0 until assigned elsewhere.
     */
    @DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = 0

    /**
     * Only id decides equality; a null or non-SessionTable argument is never equal.
     * hashCode returns id to stay consistent with it.
     */
    override fun equals(other: Any?): Boolean {
        return other is SessionTable && id == other.id
    }

    override fun hashCode(): Int {
        return id
    }
}
