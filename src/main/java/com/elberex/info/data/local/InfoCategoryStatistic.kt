/*
 * Stores a category's view date and new flag in its own ORMLite table, keyed by the category id,
 * and is built empty, from explicit values or from a CategoryDto.
 */
package com.elberex.info.data.local

import com.elberex.core.toBoolean
import com.elberex.info.data.requests.get.dto.CategoryDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class InfoCategoryStatistic {

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var viewDate: Int = 0

    @DatabaseField(columnName = COLUMN_IS_NEW)
    var isNew: Boolean = false

    constructor()

    /**
     * A missing DTO id or view date becomes 0, so a DTO without an id yields a statistic keyed 0.
     */
    constructor(category: CategoryDto) : this(
        category.id ?: 0,
        category.isNew.toBoolean(),
        category.viewDate ?: 0
    )

    constructor(id: Int, isNew: Boolean, viewDate: Int) {
        this.id = id
        this.isNew = isNew
        this.viewDate = viewDate
    }

    override fun equals(other: Any?): Boolean {
        return other is InfoCategoryStatistic && this.id == other.id
    }

    override fun hashCode(): Int {
        return id
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_IS_NEW = "is_new"
    }
}
