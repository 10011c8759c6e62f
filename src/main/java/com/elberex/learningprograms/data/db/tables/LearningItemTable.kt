/*
 * Maps one learning item between the API and an OrmLite table. The secondary constructor copies
 * each LearningItemDto field only when it is non-null; otherwise the property keeps its declared
 * default, so a partial DTO still yields a complete row. API string codes for entity type, track
 * order and material visibility are translated into local module names and the nested enums. The
 * companion constants supply the column names that the annotations use.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.common_api.data.model.ImageModel
import com.elberex.core.data.ImageModelPersister
import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.api.response.LearningItemDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class LearningItemTable {

    /**
     * mark, markCount and progress are not set by the DTO constructor, so a row built from a DTO
     * keeps 0 here.
     */
    @DatabaseField
    var mark = 0F

    @DatabaseField
    var markCount = 0

    @DatabaseField
    var progress = 0F

    /**
     * Primary key. If learningItemId is null, the key stays the empty string.
     */
    @DatabaseField(id = true, columnName = COLUMN_ID)
    var id: String = ""

    @DatabaseField
    var entityType: String = ""

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var description: String = ""

    /**
     * Stored as a serialized blob, which is why the type is the Serializable ArrayList rather than
     * List.
     */
    @DatabaseField(columnName = COLUMN_TAGS, dataType = DataType.SERIALIZABLE)
    var tags: ArrayList<Int> = ArrayList()

    @DatabaseField
    var moduleName: String = ""

    @DatabaseField(columnName = COLUMN_IS_DIRECT_AVAILABLE)
    var isDirectAvailable: Boolean = true

    /**
     * OrmLite stores enums by constant name by default, so renaming TrackOrder or
     * TrackVisibilityOder constants makes existing rows unreadable.
     */
    @DatabaseField(columnName = COLUMN_TRACK_ORDER)
    var trackOrder: TrackOrder = TrackOrder.None

    @DatabaseField
    var trackOrderVisibility: TrackVisibilityOder = TrackVisibilityOder.ByStep

    @DatabaseField
    var entityId: Int = 0

    @DatabaseField(columnName = COLUMN_UPDATED_AT)
    var updatedAt: Int = 0

    @DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = 0

    @DatabaseField
    var isRequired: Boolean = false

    /**
     * Nullable and written through ImageModelPersister rather than a built-in column type.
     */
    @DatabaseField(persisterClass = ImageModelPersister::class)
    var image: ImageModel? = null

    @DatabaseField(columnName = COLUMN_CATEGORY_ID)
    var categoryId: Int = 0

    @DatabaseField
    var isFeedbackAvailable: Boolean = false

    @DatabaseField
    var isFeedbackCommentAvailable: Boolean = false

    @DatabaseField
    var isAnotherUserFeedbackAvailable: Boolean = false

    @DatabaseField
    var deadlineForPassingAt: Int = 0

    @DatabaseField
    var deadlineForPassingNoticeForTime: Int = 0

    @DatabaseField
    var feedbackCount: Int = 0

    @DatabaseField
    var feedbackAverageMark: Float = 0.0F

    @DatabaseField
    var isFavorite: Boolean = false

    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId: Int = 0

    @DatabaseField
    var allowCommenting: Boolean = false

    @DatabaseField
    var countComments: Int = 0

    @DatabaseField
    var countNewComments: Int = 0

    @DatabaseField
    var isCommented: Boolean = false

    @DatabaseField
    var allowSkipMaterial: Boolean = false

    @DatabaseField
    var inRating: Boolean = false

    @DatabaseField
    var maxPoints: Int = 0

    /**
     * OrmLite needs a no-argument constructor to build rows it reads from the database.
     */
    constructor()

    /**
     * Every assignment follows the pattern dto.x ?: x, so a null DTO field leaves the default in
     * place. For example, a null dto.order keeps order at 0.
     */
    constructor(dto: LearningItemDto) : this() {
        id = dto.learningItemId ?: id
        // API entity types are mapped to the local module names
        entityType = when (dto.entityType) {
            "learning_track" -> "trajectory"
            "learning_program" -> "learning_programs"
            else -> entityType
        }

        entityId = dto.entityId ?: entityId
        name = dto.name ?: name
        description = dto.description ?: description
        updatedAt = dto.updatedAt ?: updatedAt
        order = dto.order ?: order
        // Flag fields are converted with toBoolean from core; a null value keeps the default
        // false.
        isRequired = dto.isRequired?.toBoolean() ?: isRequired
        image = (dto.imageWide?.let { ImageModel(it) }) ?: image
        categoryId = dto.categoryId ?: categoryId
        // Only tag ids are kept. An empty DTO list gives an empty list, and a null list keeps the
        // existing empty list.
        tags = dto.tags?.map { it.id }?.toCollection(ArrayList()) ?: tags
        isFeedbackAvailable = dto.isFeedbackAvailable?.toBoolean() ?: isFeedbackAvailable
        isFeedbackCommentAvailable = dto.isFeedbackCommentAvailable?.toBoolean() ?: isFeedbackCommentAvailable
        isAnotherUserFeedbackAvailable = dto.isAnotherUserFeedbackAvailable?.toBoolean() ?: isAnotherUserFeedbackAvailable
        deadlineForPassingAt = dto.deadlineForPassingAt ?: deadlineForPassingAt
        deadlineForPassingNoticeForTime = dto.deadlineForPassingNoticeForTime ?: deadlineForPassingNoticeForTime
        feedbackCount = dto.feedbackCount ?: feedbackCount
        // The average arrives as text and is parsed with toFloatOrNull, so a non-numeric value
        // such as "n/a" leaves 0.0, just as null does.
        feedbackAverageMark = dto.feedbackAverageMark?.toFloatOrNull() ?: feedbackAverageMark
        isFavorite = dto.isFavorite?.toBoolean() ?: isFavorite
        moduleId = dto.moduleId ?: moduleId
        moduleName = dto.moduleName ?: moduleName
        allowCommenting = dto.allowCommenting?.toBoolean() ?: allowCommenting
        countComments = dto.countComments ?: countComments
        countNewComments = dto.countNewComments ?: countNewComments
        isCommented = dto.isCommented?.toBoolean() ?: isCommented
        allowSkipMaterial = dto.allowSkipMaterial?.toBoolean() ?: allowSkipMaterial
        isDirectAvailable = dto.isDirectAvailable?.toBoolean() ?: isDirectAvailable
        // The DTO field isRating fills the column inRating.
        inRating = dto.isRating?.toBoolean() ?: inRating
        maxPoints = dto.maxPoints ?: maxPoints
        // "initially_assigned" maps explicitly to None; any other unknown or null code keeps the
        // default, which is also None.
        trackOrder = when (dto.trackOrder) {
            "user_progress_assignment" -> TrackOrder.Sequence
            "date_based_assignment" -> TrackOrder.Date
            "initially_assigned" -> TrackOrder.None
            else -> trackOrder
        }
        // Only "all" and "by_step" are recognized; anything else keeps ByStep.
        trackOrderVisibility = when (dto.showAvailableMaterials) {
            "all" -> TrackVisibilityOder.All
            "by_step" -> TrackVisibilityOder.ByStep
            else -> trackOrderVisibility
        }
    }

    enum class TrackOrder {
        Date,
        Sequence,
        None
    }

    enum class TrackVisibilityOder {
        All,
        ByStep
    }

    companion object {

        const val COLUMN_ORDER = "order"
        const val COLUMN_CATEGORY_ID = "category_id"
        const val COLUMN_ID = "id"
        const val COLUMN_TAGS = "tags"
        const val COLUMN_IS_DIRECT_AVAILABLE = "is_direct_available"
        const val COLUMN_UPDATED_AT = "updated_at"
        const val COLUMN_MODULE_ID = "module_id"
        const val COLUMN_TRACK_ORDER = "track_order"
    }
}
