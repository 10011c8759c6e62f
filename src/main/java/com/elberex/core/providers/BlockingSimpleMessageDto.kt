package com.elberex.core.providers

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A message the user unblocked while offline.
 */
@DatabaseTable
class BlockingSimpleMessageDto() {
    @DatabaseField(id = true)
    var id: Int = 0

    constructor(id: Int) : this() {
        this.id = id
    }
}
