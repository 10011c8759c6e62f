/*
 * Maps learning-item and program statistics received as DTOs into one ORMLite table row keyed by
 * id, with the module id supplied by the caller. Both DTO constructors normalise missing values
 * the same way: nullable fields keep the property defaults, status falls back to "none", and
 * certificates lacking an id, url or date are dropped before sorting. ORMLite uses the no-argument
 * constructor when it reads rows back. Equality and hash code depend on id alone, so two rows with
 * the same id compare equal whatever their other columns hold.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.data.CertificateItem
import com.elberex.core.data.CertificateListPersister
import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.api.response.LearningItemStatisticDto
import com.elberex.learningprograms.data.api.response.ProgramStatisticDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class LearningProgramStatistic {
    /**
     * Primary key; stays -1 when the learning-item DTO carries no entity id.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = -1

    /**
     * Stored through CertificateListPersister rather than a plain column type.
     */
    @DatabaseField(persisterClass = CertificateListPersister::class)
    var certificateList: List<CertificateItem> = emptyList()

    @DatabaseField(columnName = COLUMN_STATUS)
    var status: String = ""

    /**
     * No column name is given, so ORMLite names the column after the field.
     */
    @DatabaseField
    var updatedAt: Long = 0

    @DatabaseField(columnName = COLUMN_CHECKED)
    var isChecked: Boolean = false

    @DatabaseField(columnName = COLUMN_IS_NEW)
    var isNew: Boolean = false

    @DatabaseField(columnName = COLUMN_END_TIME)
    var endTime: Long = 0

    @DatabaseField(columnName = COLUMN_HAS_USER_FEEDBACK)
    var hasUserFeedback: Boolean = false

    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId: Int = 0

    @DatabaseField(columnName = COLUMN_POINTS)
    var points: Int = 0

    @DatabaseField(columnName = COLUMN_PERCENT)
    var percent: Int = 0

    @DatabaseField(columnName = COLUMN_START_TIME)
    var startTime: Long = 0

    constructor()

    constructor(dto: LearningItemStatisticDto, moduleId: Int) {
        // Each "?: this.x" keeps the value the initializer already set, e.g. a null endTime leaves
        // 0.
        this.id = dto.learningItemEntityId ?: this.id
        this.updatedAt = dto.updatedAt?.toLong() ?: this.updatedAt
        this.isChecked = dto.isChecked.toBoolean()
        this.isNew = dto.isNew.toBoolean()
        this.endTime = dto.endTime?.toLong() ?: this.endTime
        // A certificate missing any of id, url or date is skipped; the rest are ordered by date,
        // highest first.
        certificateList = dto.certificate?.certificateList.orEmpty()
            .mapNotNull {
                CertificateItem(it.id ?: return@mapNotNull null,
                    it.url ?: return@mapNotNull null,
                    it.date ?: return@mapNotNull null
                )
            }
            .sortedByDescending { it.date }
        hasUserFeedback = dto.userHasFeedback.toBoolean()
        this.moduleId = moduleId
        // An absent status is stored as "none", the same fallback the program constructor uses.
        status = dto.status ?: "none"
        points = dto.points ?: this.points
        percent = dto.percent ?: this.percent
        startTime = dto.startTime?.toLong() ?: this.startTime
    }

    constructor(dto: ProgramStatisticDto, moduleId: Int) {
        // Unlike the learning-item constructor, id, updatedAt and endTime are copied directly with
        // no fallback.
        id = dto.id
        updatedAt = dto.updatedAt
        isChecked = dto.isChecked.toBoolean()
        isNew = dto.isNew.toBoolean()
        endTime = dto.endTime
        certificateList = dto.certificate?.certificateList.orEmpty()
            .mapNotNull { CertificateItem(id = it.id ?: return@mapNotNull null, url = it.url ?: return@mapNotNull null, date = it.date ?: return@mapNotNull null) }
            .sortedByDescending { it.date }
        hasUserFeedback = dto.userHasFeedback.toBoolean()
        this.moduleId = moduleId
        status = dto.status ?: "none"
        points = dto.points ?: this.points
        percent = dto.percent ?: this.percent
        startTime = dto.startTime ?: this.startTime
    }

    /**
     * Compares only id, consistent with hashCode returning id, so sets and maps treat same-id rows
     * as one entry.
     */
    override fun equals(other: Any?): Boolean {
        val stat = other as? LearningProgramStatistic ?: return false
        return stat.id == this.id
    }

    override fun hashCode(): Int {
        return id
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_STATUS = "status"
        const val COLUMN_CHECKED = "isChecked"

        const val COLUMN_IS_NEW = "is_new"
        const val COLUMN_END_TIME = "end_time"
        const val COLUMN_HAS_USER_FEEDBACK = "hasUserFeedback"

        const val COLUMN_MODULE_ID = "module_id"

        const val COLUMN_POINTS = "points"
        const val COLUMN_PERCENT = "percent"

        const val COLUMN_START_TIME = "start_time"
    }
}
