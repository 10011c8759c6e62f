/*
 * Maps each longread ID to a single uuid string as an ORMLite table row, and the class offers a
 * no-argument constructor plus one that sets both fields.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ProgramMaterialLongreadLastPageWatch() {

    companion object {
        //Column names:
        const val COLUMN_UUID = "uuid"
        const val COLUMN_LONGREAD_ID = "longread_id"
    }

    /**
     * The longread ID is the primary key, so the table holds at most one uuid per longread.
     */
    @DatabaseField(columnName = COLUMN_LONGREAD_ID, id = true)
    var longreadId = 0

    @DatabaseField(columnName = COLUMN_UUID)
    var uuid = ""

    constructor(longreadId: Int, uuid: String) : this() {
        this.longreadId = longreadId
        this.uuid = uuid
    }
}
