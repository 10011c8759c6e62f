package com.elberex.info.data.local

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A material's favourite mark; the table is still created and dropped with the info database.
 */
@DatabaseTable
class InfoMaterialIsFavorite {

    @DatabaseField(id = true, columnName = "id")
    var id: Int = 0

    @DatabaseField(columnName = "is_favorite")
    var isFavorite: Boolean = false
}
