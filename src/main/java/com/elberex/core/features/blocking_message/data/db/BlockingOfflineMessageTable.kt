package com.elberex.core.features.blocking_message.data.db

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A blocking message the user unblocked, kept until the server has taken the unblock.
 */
@DatabaseTable
class BlockingOfflineMessageTable() {
    @DatabaseField(id = true)
    var id: Int = 0

    constructor(id: Int) : this() {
        this.id = id
    }
}
