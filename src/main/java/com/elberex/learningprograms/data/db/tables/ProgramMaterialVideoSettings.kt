package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Where the user stopped watching the video material id, in seconds.
 */
@DatabaseTable
class ProgramMaterialVideoSettings() {

    @DatabaseField(columnName = "id", id = true)
    var id: Int = 0

    @DatabaseField(columnName = "last_watch_time")
    var lastWatchTime: Long = 0

    constructor(id: Int, lastWatchTime: Long) : this() {
        this.id = id
        this.lastWatchTime = lastWatchTime
    }
}
