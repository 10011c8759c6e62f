/*
 * Maps a LearningNodeDto into an OrmLite row for a node that belongs to a learning item. parentId
 * holds the item id passed to the constructor, and id is the node's own key taken from the DTO.
 * Entity types are translated to local module names in the same way as for learning items.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.common_api.data.model.ImageModel
import com.elberex.core.data.ImageModelPersister
import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.api.response.LearningNodeDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class LearningNodeTable {

    @DatabaseField
    lateinit var name: String

    @DatabaseField
    lateinit var entityType: String

    @DatabaseField
    var isAvailable: Boolean = true

    @DatabaseField(columnName = COLUMN_PARENT_ID)
    var parentId: Int = 0

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var entityId: Int = 0

    @DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = 0

    @DatabaseField
    var updatedAt: Int = 0

    @DatabaseField
    var isLast: Boolean = false

    @DatabaseField(persisterClass = ImageModelPersister::class)
    var image: ImageModel? = null

    /**
     * OrmLite calls this constructor when reading rows. It fills the lateinit strings so they
     * never throw before the columns are set.
     */
    constructor() {
        name = ""
        entityType = ""
        isAvailable = true
    }

    /**
     * Order priority is the explicit argument, then dto.order, then 0. For example, order=3 with
     * dto.order=7 gives 3, and order=null with dto.order=7 gives 7.
     */
    constructor(itemId: Int, dto: LearningNodeDto, order: Int? = null) {
        name = ""
        entityType = ""
        isAvailable = true
        parentId = itemId
        id = dto.id
        entityId = dto.entityId ?: entityId
        // API entity types are mapped to the local module names
        entityType = when (dto.entityType) {
            "learning_program" -> "learning_programs"
            "learning_track" -> "trajectory"
            else -> entityType
        }
        this.order = order ?: dto.order ?: this.order
        name = dto.name ?: name
        updatedAt = dto.updatedAt ?: updatedAt
        isAvailable = dto.isAvailable?.toBoolean() ?: isAvailable
        // Unlike the fields above, isLast and image are taken from the DTO without a fallback to
        // the defaults.
        isLast = dto.isLast.toBoolean()
        image = ImageModel(dto.imageWide)
    }

    companion object {
        const val COLUMN_ORDER = "order"
        const val COLUMN_PARENT_ID = "parent_id"

    }
}
