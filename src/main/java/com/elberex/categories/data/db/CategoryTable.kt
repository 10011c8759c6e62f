/*
 * Maps one network category to an ORMLite row keyed by the category id and tagged with the module
 * id and type it was loaded for. ORMLite builds rows through the no-arg constructor. The secondary
 * constructor copies each non-null DTO field and keeps the field default for any null.
 */
package com.elberex.categories.data.db

import com.elberex.categories.data.network.dto.CategoryDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class CategoryTable() {
    @Suppress("unused")
    constructor(
        moduleId: Int,
        moduleType: String,
        categoryDto: CategoryDto,
    ) : this() {
        // A null DTO id leaves the default 0, so all such categories share primary key 0 and
        // compare equal.
        id = categoryDto.id ?: id
        name = categoryDto.name ?: name
        order = categoryDto.order ?: order
        this.moduleId = moduleId
        this.moduleType = moduleType
    }

    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId = 0

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id = 0

    @DatabaseField
    var name = ""

    @DatabaseField(columnName = COLUMN_ORDER)
    var order = 0

    @DatabaseField(columnName = COLUMN_MODULE_TYPE)
    var moduleType = ""

    /**
     * Equality and hashCode use only the primary key, so equal rows always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return other is CategoryTable && other.id == id
    }

    override fun hashCode(): Int {
        return id
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_MODULE_ID = "module_id"
        const val COLUMN_ORDER = "order"
        const val COLUMN_MODULE_TYPE = "module_type"
    }
}
