package com.elberex.info.data.local

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A material the user has opened on this device, so it is no longer new.
 */
@DatabaseTable
class InfoMaterialIsNew() {

    @DatabaseField(id = true, columnName = "id")
    var id: Int = 0

    constructor(id: Int) : this() {
        this.id = id
    }
}
