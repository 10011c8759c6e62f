package com.elberex.core.data.message

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Marks a message read on the device before the server has been told.
 */
@DatabaseTable
class MessagesIsNewBean() {
    @DatabaseField(id = true)
    var id: Int = 0

    constructor(id: Int) : this() {
        this.id = id
    }
}
