/*
 * Maps an interview level between its API DTO and the interview_level table, keyed by the id the
 * DTO carries.
 */
package com.elberex.core.data.attestation

import com.elberex.core.data.api.InterviewLevelDTO
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable(tableName = "interview_level")
class InterviewLevel : Serializable {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var order: Int = 0

    @DatabaseField
    var updatedAt: Long = 0

    constructor()

    /**
     * Absent DTO values become 0 or empty text, so a DTO without an id yields a row with key 0.
     */
    constructor(dto: InterviewLevelDTO) {
        id = dto.id ?: 0
        name = dto.name ?: ""
        order = dto.order ?: 0
        updatedAt = dto.updatedAt ?: 0L
    }

}
