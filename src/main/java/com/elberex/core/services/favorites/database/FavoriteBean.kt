/*
 * Maps a favorited item to an ORMLite table row whose primary key is an EntityKey made of a type
 * string and an entity id. The DTO constructor builds a row from network data: it keeps only known
 * type strings, and it copies the key parts into their own columns through the id setter. For any
 * nullable DTO field that is null, it falls back to the default. Equality and hashing follow the
 * key alone.
 */
package com.elberex.core.services.favorites.database

import com.elberex.commonresources.data.api.Image
import com.elberex.core.SystemExt
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.beans.EntityKeyPersister
import com.elberex.core.services.favorites.network.FavoriteDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
open class FavoriteBean() {

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_ENTITY_ID = "entity_id"
        const val COLUMN_ENTITY_TYPE = "entity_type"

        const val TYPE_TEST = "test"
        const val TYPE_TEAM = "team"
        const val TYPE_TASK = "task"
        const val TYPE_INTERVIEW = "interview"
        const val TYPE_LEARNING_TRACK = "learning_track"
        const val TYPE_LEARNING_PROGRAM = "learning_program"
        const val TYPE_INFO_MATERIAL = "info"
        const val TYPE_INFO_CATEGORY = "info_category"
        const val TYPE_DISCOVER = "discover"
        const val TYPE_EVENT = "event"
        const val TYPE_COMPETENCY = "competency_test"
        const val TYPE_SHOP_PRODUCT = "shop_product"
    }

    @DatabaseField(columnName = COLUMN_ENTITY_ID)
    var entityId: Int = 0

    /**
     * Stored through EntityKeyPersister. The setter copies the key's entityId and entityType into
     * their own columns, so those two match the key after every assignment of id.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true, persisterClass = EntityKeyPersister::class)
    var id: EntityKey = EntityKey("", 0)
        set(value) {
            field = value
            entityId = value.entityId
            entityType = value.entityType
        }


    @DatabaseField(columnName = COLUMN_ENTITY_TYPE)
    var entityType: String = ""


    @DatabaseField
    var name: String = ""

    @DatabaseField
    var moduleId: Int = -1

    @DatabaseField
    var moduleName: String = ""

    /**
     * Defaults to the current time in seconds, narrowed to Int. The DTO constructor overwrites it
     * with dto.createdAt.
     */
    @DatabaseField
    var createdAt: Int = SystemExt.currentTimeSeconds().toInt()

    @DatabaseField
    var categoryName: String = ""

    @DatabaseField
    var levelName: String = ""

    @DatabaseField
    var subcategoryName: String = ""

    @DatabaseField
    var chiefEmail: String = ""

    @DatabaseField
    var chiefName: String = ""

    @DatabaseField
    var contextEntityType: String = ""

    @DatabaseField
    var contextEntityName: String = ""

    /**
     * Stored as a Java-serialized blob, as video is below, so the stored class must be
     * Serializable for ORMLite to write it.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    @DatabaseField
    var deadlineForPassingAt: Long? = null

    @DatabaseField
    var deadlineForPassingNoticeForTime: Long? = null

    @DatabaseField
    var endTime: Long? = null

    @DatabaseField
    var categoryId: Int = 0

    @DatabaseField
    var levelId: Int = 0

    @DatabaseField
    var subcategoryId: Int = 0

    @DatabaseField
    var startDate: Long = 0L

    @DatabaseField
    var type: Int = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var video: VideoQualityBean? = null

    @DatabaseField
    var price: Long = 0

    @DatabaseField
    var isDirectSubordinate: Int = 0

    @DatabaseField
    var contextEntityId: Int = 0

    constructor(dto: FavoriteDto) : this() {
        id = EntityKey("", 0)
        entityType = ""
        name = ""
        moduleId = -1
        moduleName = ""
        createdAt = SystemExt.currentTimeSeconds().toInt()
        categoryName = ""
        levelName = ""
        subcategoryName = ""
        chiefEmail = ""
        chiefName = ""
        contextEntityType = ""
        contextEntityName = ""

        // Unknown type strings collapse to an empty type, but the entity id is kept. For example,
        // entityType "quiz" with entityId 7 gives EntityKey("", 7), and the setter then sets
        // entityType to "" and entityId to 7. Any two unknown items with the same id therefore get
        // equal key parts.
        id = EntityKey( when (dto.entityType) {
            TYPE_LEARNING_TRACK -> TYPE_LEARNING_TRACK
            TYPE_LEARNING_PROGRAM -> TYPE_LEARNING_PROGRAM
            TYPE_EVENT -> TYPE_EVENT
            TYPE_INTERVIEW -> TYPE_INTERVIEW
            TYPE_TEST -> TYPE_TEST
            TYPE_TEAM -> TYPE_TEAM
            TYPE_TASK -> TYPE_TASK
            TYPE_DISCOVER -> TYPE_DISCOVER
            TYPE_INFO_MATERIAL -> TYPE_INFO_MATERIAL
            TYPE_INFO_CATEGORY -> TYPE_INFO_CATEGORY
            TYPE_COMPETENCY -> TYPE_COMPETENCY
            TYPE_SHOP_PRODUCT -> TYPE_SHOP_PRODUCT
            else -> ""
        },dto.entityId)
        // A null DTO field leaves the value already held, which here is the default set above. For
        // example, a null levelId leaves 0 and a null name leaves "".
        name = dto.name ?: name
        // moduleId, createdAt, image and the deadline and end-time fields are copied directly, so
        // a null image or deadline in the DTO stays null.
        moduleId = dto.moduleId
        moduleName = dto.moduleName ?: ""
        createdAt = dto.createdAt
        image = dto.image
        deadlineForPassingAt = dto.deadlineForPassingAt
        deadlineForPassingNoticeForTime = dto.deadlineForPassingNoticeForTime
        endTime = dto.endTime
        categoryId = dto.categoryId ?: categoryId
        categoryName = dto.categoryName ?: categoryName
        levelId = dto.levelId ?: levelId
        levelName = dto.levelName ?: levelName
        subcategoryId = dto.subcategoryId ?: subcategoryId
        subcategoryName = dto.subcategoryName ?: subcategoryName
        startDate = dto.startDate ?: startDate
        type = dto.type ?: type
        // A video is rebuilt as a VideoQualityBean from its sd and hd values. No video leaves
        // null.
        video = dto.video?.let { return@let VideoQualityBean(it.sd, it.hd) };
        price = dto.price ?: price
        chiefEmail = dto.chiefEmail ?: chiefEmail
        chiefName = dto.chiefName ?: chiefName
        isDirectSubordinate = dto.isDirectSubordinate ?: isDirectSubordinate
        // A missing context leaves contextEntityId at 0 and contextEntityName empty.
        contextEntityId = dto.context?.entityId ?: contextEntityId
        contextEntityName = dto.context?.entityName ?: contextEntityName
        contextEntityType =
            if (dto.context?.entityName == TYPE_LEARNING_TRACK) TYPE_LEARNING_TRACK else contextEntityName
    }

    /**
     * Equality and the hash code both depend only on the id.
     */
    override fun equals(other: Any?): Boolean =
        other is FavoriteBean && other.id == this.id

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
