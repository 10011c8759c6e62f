/*
 * Stores one domain name per company as an OrmLite table row, keyed by the company id and stamped
 * with a last-activity time in epoch milliseconds.
 */
package com.elberex.core.data.user

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * Данный класс служит для хранения доменных имен различных компаний.
 */
@DatabaseTable
class Domain : Serializable {
    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_DOMAIN = "domain"
        const val COLUMN_LAST_ACTIVITY = "last_activity"
    }

    /**
     * This is the table's identifier column, so a Domain built with an existing company id refers
     * to that same row.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_DOMAIN)
    var domain: String = ""

    @DatabaseField(columnName = COLUMN_LAST_ACTIVITY)
    var lastActivity: Long = 0


    constructor()
    constructor(companyId: Int, domain: String) {
        this.id = companyId
        this.domain = domain
        // The timestamp is set when the object is built, not when it is saved.
        this.lastActivity = System.currentTimeMillis()
    }
}
