package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Table of this module's database schema: a learning program id not yet seen by the user.
 */
@DatabaseTable
class LearningProgramsIsNewBean {
    @DatabaseField(id = true)
    var id: Int = 0
}
