package com.elberex.events.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class EventListTable : EventTable() {

    companion object {

        const val COLUMN_FILTER_HASH = "filter_hash"
        const val COLUMN_ORDER = "order"
    }

    /**
     * The column names repeat the ones in EventTable's companion, so queries built from either set
     * of constants reach the same columns.
     */
    @field:DatabaseField(columnName = COLUMN_FILTER_HASH)
    var filterHash: Int = 0

    @field:DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = 0

    /**
     * Equality is inherited and compares only id, so this hash follows the inherited one; rows that
     * are equal but differ in filterHash or order hash the same.
     */
    override fun hashCode(): Int {
        return super.hashCode()
    }
}
