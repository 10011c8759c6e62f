package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Table of this module's database schema: a material id whose checked result was seen.
 */
@DatabaseTable
class MaterialCheckedBean {
    @DatabaseField(id = true)
    var id: Int = 0
}
