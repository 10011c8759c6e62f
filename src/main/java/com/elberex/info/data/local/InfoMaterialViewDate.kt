package com.elberex.info.data.local

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * When the user last viewed a material on this device; kept until it is sent to the server.
 */
@DatabaseTable
class InfoMaterialViewDate() {

    @DatabaseField(id = true, columnName = "id")
    var id: Int = 0

    @DatabaseField(columnName = "view_date")
    var viewDate: Int = 0

    constructor(materialId: Int, viewDate: Int) : this() {
        this.id = materialId
        this.viewDate = viewDate
    }
}
