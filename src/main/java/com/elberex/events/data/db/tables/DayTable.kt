/*
 * Holds one day of a session as an ORMLite row, built by the framework through the no-argument
 * constructor or from a DayDto plus the owning session id. Nullable DTO values that are null keep
 * each field's declared default, and id is both the primary key and the sole basis of equality.
 */
package com.elberex.events.data.db.tables

import com.elberex.core.toBoolean
import com.elberex.events.data.api.DayDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class DayTable() {

    /**
     * sessionId comes from the argument rather than the DTO, so the caller decides which session
     * owns the day.
     */
    constructor(dto: DayDto, sessionId: Int) : this() {
        id = dto.id ?: id
        this.sessionId = sessionId
        // The DTO codes match the constants one to one, and any other code, such as 0 or 4, leaves
        // type at its default TYPE_OFFLINE.
        type = when (dto.type) {
            2 -> TYPE_ONLINE
            1 -> TYPE_OFFLINE
            3 -> TYPE_ZOOM
            else -> type
        }
        startDate = dto.startDate ?: startDate
        endDate = dto.endDate ?: endDate
        address = dto.address ?: address
        url = dto.url ?: url
        // isHost is assigned unconditionally from the converted DTO value instead of falling back
        // with ?: like the fields above.
        isHost = dto.isHost.toBoolean()
    }

    companion object {

        const val TYPE_OFFLINE = 1
        const val TYPE_ONLINE = 2
        const val TYPE_ZOOM = 3

        const val COLUMN_TYPE = "type"
        const val COLUMN_SESSION_ID = "session_id"
        const val COLUMN_START_DATE = "start_date"
        const val COLUMN_END_DATE = "end_date"
    }

    @DatabaseField(columnName = COLUMN_TYPE)
    var type: Int = TYPE_OFFLINE

    @DatabaseField
    var address: String = ""

    @DatabaseField
    var url: String = ""

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_SESSION_ID)
    var sessionId: Int = 0

    @DatabaseField(columnName = COLUMN_START_DATE)
    var startDate: Int = 0

    @DatabaseField(columnName = COLUMN_END_DATE)
    var endDate: Int = 0

    @DatabaseField
    var isHost: Boolean = false

    /**
     * Equality compares only id and is false for null or a non-DayTable argument, while hashCode
     * returns id, so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is DayTable && id == other.id
    }

    override fun hashCode(): Int {
        return id
    }
}
