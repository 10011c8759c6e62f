package com.elberex.info.data.local

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * When the user last viewed a category (an interactive catalog) on this device; kept until it is
 * sent to the server.
 */
@DatabaseTable
class InfoCategoryViewDate() {

    @DatabaseField(id = true, columnName = "id")
    var id: Int = 0

    @DatabaseField(columnName = "view_date")
    var viewDate: Int = 0

    constructor(itemId: Int, viewDate: Int) : this() {
        this.id = itemId
        this.viewDate = viewDate
    }
}
