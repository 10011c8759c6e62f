/*
 * Maps one learning item's statistic to a database table row and fills it from either of two API
 * dtos. Both dto constructors start from the defaults set by the no-argument constructor. A
 * program statistic dto always yields a learning_programs row, while a learning item dto takes its
 * id and type from the dto and keeps the default wherever a value is null. Both store the given
 * moduleId and keep only complete certificates.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.CertificateItem
import com.elberex.core.data.CertificateListPersister
import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.LearningItemId
import com.elberex.learningprograms.data.api.response.LearningItemStatisticDto
import com.elberex.learningprograms.data.api.response.ProgramStatisticDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class LearningItemStatisticTable() {

    /**
     * The string id is the primary key, so a second row with the same id stands for the same item.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id = ""

    @DatabaseField
    var entityType = ""

    @DatabaseField
    var status: StatusMaterial = StatusMaterial.NONE

    /**
     * Stored through CertificateListPersister rather than as a plain column.
     */
    @DatabaseField(persisterClass = CertificateListPersister::class)
    var certificateList: List<CertificateItem> = listOf()

    @DatabaseField
    var entityId = 0

    @DatabaseField
    var points = 0

    @DatabaseField
    var percent = 0

    @DatabaseField
    var startTime = 0

    @DatabaseField
    var endTime = 0

    @DatabaseField
    var isNew = false

    @DatabaseField
    var isChecked = false

    @DatabaseField
    var userHasFeedback = false

    /**
     * Only id, updated_at and module_id have fixed column names; the other fields use their field
     * names as columns.
     */
    @DatabaseField(columnName = COLUMN_UPDATED_AT)
    var updatedAt = 0

    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId = 0

    /**
     * Builds a learning program row: the type is fixed to learning_programs and entityId is the
     * dto id, while points, percent and startTime keep 0 when null.
     */
    constructor(moduleId: Int, dto: ProgramStatisticDto) : this() {
        id = LearningItemId.get("learning_programs", dto.id)
        entityType = "learning_programs"
        entityId = dto.id
        dto.points?.let { points = it }
        dto.percent?.let { percent = it }
        startTime = dto.startTime?.toInt() ?: startTime
        endTime = dto.endTime.toInt()
        isNew = dto.isNew.toBoolean()
        isChecked = dto.isChecked.toBoolean()
        // An unknown or missing status counts as assigned here, so "archived" gives ASSIGNED,
        // whereas the item constructor gives NONE.
        status = when (dto.status) {
            "appointed" -> StatusMaterial.ASSIGNED
            "completed" -> StatusMaterial.SUCCESS
            "in_progress" -> StatusMaterial.IN_PROGRESS
            "fail" -> StatusMaterial.FAILURE
            "checking" -> StatusMaterial.ON_CHECKING
            else -> StatusMaterial.ASSIGNED
        }
        userHasFeedback = dto.userHasFeedback.toBoolean()
        updatedAt = dto.updatedAt.toInt()
        // Certificates missing an id, date or url are dropped, and if the dto has no certificate
        // or list, the empty default stays. For example, three entries with one lacking a url give
        // a two-item list.
        dto.certificate?.certificateList?.map { certificate ->
            val id = certificate.id
            val date = certificate.date
            val url = certificate.url

            if (id != null && date != null && url != null) CertificateItem(
                id,
                url,
                date
            ) else null
        }?.filterNotNull()?.let {
            certificateList = it
        }
        this.moduleId = moduleId
    }

    /**
     * Builds a row for any learning item. The id comes straight from the dto, and every other null
     * field keeps the default set by the primary constructor, so a null percent leaves 0.
     */
    constructor(moduleId: Int, dto: LearningItemStatisticDto) : this() {
        id = dto.learningItemId
        entityType = dto.learningItemEntityType ?: entityType
        entityId = dto.learningItemEntityId ?: entityId
        points = dto.points ?: points
        percent = dto.percent ?: percent
        startTime = dto.startTime ?: startTime
        endTime = dto.endTime ?: endTime
        isNew = dto.isNew?.toBoolean() ?: isNew
        isChecked = dto.isChecked?.toBoolean() ?: isChecked
        // Uses the same status map as above, but any other value, null included, becomes NONE.
        status = when (dto.status) {
            "appointed" -> StatusMaterial.ASSIGNED
            "completed" -> StatusMaterial.SUCCESS
            "in_progress" -> StatusMaterial.IN_PROGRESS
            "fail" -> StatusMaterial.FAILURE
            "checking" -> StatusMaterial.ON_CHECKING
            else -> StatusMaterial.NONE
        }
        userHasFeedback = dto.userHasFeedback?.toBoolean() ?: userHasFeedback
        updatedAt = dto.updatedAt ?: updatedAt
        // Applies the same certificate filtering as the program constructor.
        dto.certificate?.certificateList?.map { certificate ->
            val id = certificate.id
            val date = certificate.date
            val url = certificate.url

            if (id != null && date != null && url != null) CertificateItem(
                id,
                url,
                date
            ) else null
        }?.filterNotNull()?.let {
            certificateList = it
        }
        this.moduleId = moduleId
    }

    /**
     * Holds the column names used by this row's fields, available to queries by name.
     */
    companion object {
        const val COLUMN_CATEGORY_ID = "category_id"
        const val COLUMN_ID = "id"
        const val COLUMN_MODULE_ID = "module_id"
        const val COLUMN_ORDER = "order"
        const val COLUMN_UPDATED_AT = "updated_at"
        const val COLUMN_TAGS = "tags"
    }
}
