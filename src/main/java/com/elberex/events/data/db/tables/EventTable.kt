/*
 * Describes the stored form of one event for ORMLite. Plain fields map to columns, userStatus is
 * kept as an enum, and materials go through FileModelPersister. The COLUMN_* constants give the
 * explicit column names, and id is the primary key. The class is open: EventListTable extends it
 * with filter_hash and order columns so list results keep the same event fields.
 */
package com.elberex.events.data.db.tables

import com.elberex.common_api.data.model.FileModel
import com.elberex.core.data.FileModelPersister
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
open class EventTable {

    companion object {

        const val COLUMN_ID = "id"
        const val COLUMN_TYPE_ID = "type_id"
        const val COLUMN_TYPE_NAME = "type_name"
        const val COLUMN_WITHOUT_DATE = "without_date"
        const val COLUMN_DATE = "next_date"
        const val COLUMN_VISIT_TYPE = "visit_type"
        const val COLUMN_STATUS = "user_status"
        const val COLUMN_ORDER = "order"
        const val COLUMN_FILTER_HASH = "filter_hash"
    }

    /**
     * As the primary key, id decides which row ORMLite updates or looks up, and it stays 0 until
     * assigned.
     */
    @field:DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var name: String = ""

    @DatabaseField(columnName = COLUMN_TYPE_ID)
    var typeId: Int = 0

    @DatabaseField(columnName = COLUMN_TYPE_NAME)
    var typeName: String = ""

    /**
     * This flag defaults to true, unlike the other Boolean fields here, so a new row counts as
     * undated until nextDate is set.
     */
    @DatabaseField(columnName = COLUMN_WITHOUT_DATE)
    var withoutDate: Boolean = true

    /**
     * The nextDate field is stored under the column named by COLUMN_DATE, "next_date".
     */
    @DatabaseField(columnName = COLUMN_DATE)
    var nextDate: Int = 0

    @DatabaseField
    var daysCount: Int = 0

    @DatabaseField
    var hasMultipleSessions: Boolean = false

    @DatabaseField
    var dayIndex: Int = 0

    @DatabaseField
    var eventTime: Int = 0

    @DatabaseField
    var registerEndDate: Int = 0

    /**
     * Field isRequired is stored in the column named "visit_type", so a query on COLUMN_VISIT_TYPE
     * filters this Boolean.
     */
    @DatabaseField(columnName = COLUMN_VISIT_TYPE)
    var isRequired: Boolean = false

    @DatabaseField
    var confirmVisit: Boolean = false

    @DatabaseField(columnName = COLUMN_STATUS)
    var userStatus: Status = Status.Available

    @DatabaseField
    var adminComment: String = ""

    @DatabaseField
    var scores: Int = 0

    @DatabaseField
    var address: String = ""

    @DatabaseField
    var url: String = ""

    @DatabaseField
    var isLimitReached: Boolean = false

    @DatabaseField
    var trainerName: String = ""

    @DatabaseField
    var trainerOrganization: String = ""

    @DatabaseField
    var description: String = ""

    @DatabaseField
    var schedule: String = ""

    @DatabaseField
    var isNew: Boolean = false

    /**
     * Null by default; non-null values are written and read only through FileModelPersister, not a
     * built-in ORMLite type.
     */
    @DatabaseField(persisterClass = FileModelPersister::class)
    var materials: FileModel? = null

    @DatabaseField
    var isShareMaterials: Boolean = false

    @DatabaseField
    var isFavorite: Boolean = false

    @DatabaseField
    var isRating: Boolean = false

    @DatabaseField
    var points: Int = 0

    @DatabaseField
    var maxPoints: Int = 0

    @DatabaseField
    var isRegistrationAvailable: Boolean = false

    override fun equals(other: Any?): Boolean {
        return id == (other as EventTable).id
    }

    /**
     * Hashes the id alone, as equality compares it, so equal rows hash alike.
     */
    override fun hashCode(): Int {
        return id
    }

    /**
     * ORMLite's default enum handling stores the constant's name, so renaming a constant breaks
     * rows already saved, while reordering constants does not.
     */
    enum class Status {

        Available,
        Requested,
        Confirmed,
        WaitConfirm,
        Participated,
        Rejected,
        Missed
    }
}
