package com.elberex.categories.data.db

import com.elberex.learningprograms.data.api.response.LearningTagDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class TagTable() {
    @Suppress("unused")
    constructor(
        moduleId: Int,
        categoryDto: LearningTagDto,
    ) : this() {
        // The tag id is copied straight from the DTO; only a null name falls back to the empty
        // default.
        id = categoryDto.id
        name = categoryDto.name ?: name
        this.moduleId = moduleId
    }

    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId = 0

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id = 0

    @DatabaseField
    var name = ""

    /**
     * Equality and hashCode both use only the id, so tags with the same id but different
     * names are equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return other is TagTable && other.id == id
    }

    override fun hashCode(): Int {
        return id
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_MODULE_ID = "module_id"
    }
}
