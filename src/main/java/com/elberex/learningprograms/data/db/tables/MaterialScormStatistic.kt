/*
 * ORMLite row keyed by id that stores a SCORM statistic's data string alongside end and update
 * times; ORMLite uses the no-argument constructor when reading rows.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.MaterialScormStatisticDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class MaterialScormStatistic {
    @DatabaseField
    var endTime: Long = 0

    @DatabaseField(columnName = COLUMN_UPDATED_AT)
    var updatedAt: Long = 0

    @DatabaseField
    var data: String = ""

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    constructor()

    /**
     * Copies only id and data; a null data stays empty, and endTime and updatedAt remain 0.
     */
    constructor(dto: MaterialScormStatisticDto) {
        data = ""
        id = dto.id
        data = dto.data ?: data
    }

    companion object {
        const val COLUMN_UPDATED_AT = "updated_at"
        const val COLUMN_ID = "id"
    }
}
