/*
 * Holds one interview as a row of the "interviews" table, read and written through ORMLite, and
 * built either empty or from an AttestationItemDTO plus its level. The DTO constructor turns
 * nullable DTO values into non-null defaults. The download and downloadable properties carry no
 * @DatabaseField, so they stay in memory only and come back null after a database read.
 */
package com.elberex.attestation.data.db.interviews

import com.elberex.core.data.attestation.AttestationItemDTO
import com.elberex.core.data.attestation.InterviewLevel
import com.elberex.core.data.beans.Download
import com.elberex.downloadable.Downloadable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable(tableName = "interviews")
open class Interview : Serializable {

    @DatabaseField(id = true)
    var id: Int = 0

    @Deprecated("do not use foreign keys, use levelId instead")
    @DatabaseField(foreignAutoRefresh = true, foreign = true)
    var level: InterviewLevel? = null

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var order: Int = 0

    @DatabaseField
    var updatedAt: Long = 0

    @DatabaseField
    var isFavorite: Boolean = false

    @DatabaseField
    var questionCount: Int = 0

    constructor()

    /**
     * Missing DTO values become 0, "" or null. isNew is true only for a positive flag: 2 gives
     * true, while 0 or null gives false. questionCount stays 0 when the DTO has no questions list,
     * and becomes the list size otherwise.
     */
    constructor(dto: AttestationItemDTO, level: InterviewLevel?) {
        id = dto.id ?: 0
        name = dto.name ?: ""
        download = dto.download
        description = dto.description ?: ""
        this.level = level
        levelId = dto.levelId
        isNew = (dto.isNew ?: 0) > 0
        order = dto.order ?: 0
        updatedAt = dto.updatedAt ?: 0
        dto.questions?.let {
            questionCount = it.size
        }
    }

    @DatabaseField
    var description: String = ""

    @DatabaseField
    var isNew: Boolean = false

    @DatabaseField
    var levelId: Int? = null

    /**
     * Unannotated, so ORMLite neither stores nor loads it.
     */
    var download: Download? = null

    var downloadable: Downloadable? = null
}
