/*
 * Maps a program section from an API response to an ORMLite row keyed by the API's id. Material
 * references are stored as a serialized list of MaterialLight entries. Full materials are held
 * only in memory, and only when the second constructor receives them.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.SectionDto
import com.elberex.learningprograms.data.db.bean.MaterialLight
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class LearningProgramSection {

    companion object {
        const val COLUMN_ID: String = "id"
        const val COLUMN_NAME: String = "name"
        const val COLUMN_DESCRIPTION: String = "description"
        const val COLUMN_ORDER = "order"
        const val COLUMN_MATERIALS_IDS = "materials_ids"
    }

    /**
     * id = true makes the DTO id the primary key rather than a generated one.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = -1

    @DatabaseField(columnName = COLUMN_NAME)
    var name: String = ""

    @DatabaseField(columnName = COLUMN_DESCRIPTION)
    var description: String = ""

    @DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = -1

    @DatabaseField(columnName = COLUMN_MATERIALS_IDS, dataType = DataType.SERIALIZABLE)
    var materialLight: ArrayList<MaterialLight> = ArrayList()

    /**
     * Without a DatabaseField this is never persisted, so it stays null after loading a row or
     * after the single-DTO constructor.
     */
    var materials: List<LearningProgramMaterial>? = null

    constructor()

    constructor(section: SectionDto) {
        id = section.id
        name = section.name
        section.description?.let { description = it }
        order = section.order
        // A null description leaves "" and a null materials list leaves an empty list rather than
        // null.
        materialLight = ArrayList(section.materials?.map { MaterialLight(it) } ?: emptyList())
    }

    constructor(section: SectionDto, materials: List<LearningProgramMaterial>) {
        id = section.id
        name = section.name
        section.description?.let { description = it }
        order = section.order
        materialLight = ArrayList(section.materials?.map { MaterialLight(it) } ?: emptyList())
        // Stored as a new mutable copy, so later changes to the caller's list do not reach this
        // section.
        this.materials = materials.toMutableList()
    }
}
