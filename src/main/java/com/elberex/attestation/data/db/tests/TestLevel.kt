package com.elberex.attestation.data.db.tests

import com.elberex.core.data.attestation.LevelDTO
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * A level of tests; the tests of a locked level ([isAvailable] false) are shown but can't be
 * started.
 */
@DatabaseTable(tableName = "test_level")
class TestLevel : Serializable {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var order: Int = 0

    @DatabaseField
    var updatedAt: Long = 0

    @DatabaseField
    var isAvailable: Boolean = true

    constructor()

    /** Null fields from the DTO keep the no-arg defaults; the server sends availability as 0/1. */
    constructor(dto: LevelDTO) {
        id = dto.id ?: 0
        name = dto.name ?: ""
        order = dto.order ?: 0
        updatedAt = dto.updatedAt ?: 0L
        isAvailable = (dto.isAvailable ?: 1) == 1
    }
}
