/*
 * Stores a certificate as an ORMLite row keyed by an EntityKey, built either from a
 * CertificateMaterialDto or from loose nullable values. Both constructors map entity types the
 * same way, fall back to defaults for null inputs and sort certificate items newest first by date.
 * The item list lives in one string column through CertificateListPersister.
 */
package com.elberex.core.data

import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.beans.EntityKeyPersister
import com.elberex.core.data.certificates.CertificateMaterialDto
import com.elberex.searchable.Searchable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
class Certificate() : Searchable, Serializable {

    @DatabaseField(id = true, persisterClass = EntityKeyPersister::class)
    var id: EntityKey = EntityKey("", -1)

    @DatabaseField
    var title: String = ""

    @DatabaseField
    var moduleName: String = ""

    @DatabaseField(persisterClass = CertificateListPersister::class)
    var certificateList: List<CertificateItem> = listOf()

    @DatabaseField
    var order: Int = 0

    @DatabaseField
    var moduleId: Int = 0

    constructor(
        dto: CertificateMaterialDto,
        moduleId: Int?,
        moduleName: String?,
    ) : this() {

        // Unlisted entity types keep the default type; this runs first because the item fallback
        // below reads id.entityId.
        id = EntityKey(
            when (dto.entityType) {
                "learning_program" -> "learning_programs"
                "learning_track" -> "trajectory"
                "tests" -> "tests"
                else -> id.entityType
            },
            dto.id ?: id.entityId
        )

        order = dto.order ?: order
        title = dto.name ?: title
        this.moduleId = moduleId ?: this.moduleId
        this.moduleName = moduleName ?: this.moduleName

        // Items lacking id, url or date are dropped and the rest sorted newest first. Only a null
        // dto list falls back to one item built from the entity id and the dto's url and date, so
        // a list whose items were all dropped stays empty.
        certificateList = dto.certificateList
            ?.mapNotNull {
                if (it.id != null && it.url != null && it.date != null) {
                    CertificateItem(
                        it.id,
                        it.url,
                        it.date
                    )
                } else null
            }?.sortedByDescending { it.date }
            ?: listOf(
                CertificateItem(
                    id.entityId,
                    dto.url ?: "",
                    dto.date ?: 0L
                )
            )
    }

    constructor(
        entityId: Int?,
        entityType: String?,
        order: Int?,
        title: String?,
        moduleId: Int?,
        moduleName: String?,
        certificateList: List<CertificateItem>?,
    ) : this() {
        id = EntityKey(
            when (entityType) {
                "learning_program" -> "learning_programs"
                "learning_track" -> "trajectory"
                "tests" -> "tests"
                else -> id.entityType
            },
            entityId ?: id.entityId
        )

        this.order = order ?: this.order
        this.title = title ?: this.title
        this.moduleId = moduleId ?: this.moduleId
        this.moduleName = moduleName ?: this.moduleName

        // A null list becomes one item with the entity id, a blank url and date 0; a given list is
        // copied into new items, newest first.
        this.certificateList = certificateList?.map {
            CertificateItem(
                it.id,
                it.url,
                it.date
            )
        }?.sortedByDescending { it.date }
            ?: listOf(
                CertificateItem(
                    id.entityId,
                    "",
                    0L
                )
            )
    }

    override fun getSearchContent(): Array<String> {
        return arrayOf(title)
    }

    /**
     * Not annotated as a DatabaseField, so ORMLite does not store it.
     */
    var isSelected: Boolean = false
}
