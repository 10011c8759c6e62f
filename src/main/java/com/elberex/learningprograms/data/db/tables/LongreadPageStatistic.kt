/*
 * Stores read progress for each long read page as ORMLite rows, built directly or from a server
 * DTO; LongreadPageOfflineStatistic reuses these columns for progress not yet sent.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.LongreadPageStatisticDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * How far the user read one page (uuid) of the long read materialId, in percent.
 */
@DatabaseTable
open class LongreadPageStatistic() : Serializable {

    /**
     * uuid is the primary key, so each page has one row whatever its material.
     */
    @DatabaseField(columnName = COLUMN_UUID, id = true)
    var uuid: String = ""

    @DatabaseField(columnName = COLUMN_MATERIAL_ID)
    var materialId: Int = 0

    @DatabaseField
    var percent: Int = 0

    @DatabaseField(columnName = COLUMN_UPDATED_AT)
    var updatedAt: Long = 0

    /**
     * Sets the fields after the no-arg constructor, which ORMLite also needs to build rows.
     */
    constructor(materialId: Int, uuid: String, percent: Int, updatedAt: Long) : this() {
        this.materialId = materialId
        this.uuid = uuid
        this.percent = percent
        this.updatedAt = updatedAt
    }

    /**
     * The page data comes from the DTO, and the material id comes from the caller.
     */
    constructor(id: Int, materialStatisticDto: LongreadPageStatisticDto) : this(
        id,
        materialStatisticDto.uuid,
        materialStatisticDto.percent,
        materialStatisticDto.updatedAt
    )

    companion object {
        const val COLUMN_UUID = "uuid"
        const val COLUMN_MATERIAL_ID = "material_id"
        const val COLUMN_UPDATED_AT = "updated_at"
    }
}
