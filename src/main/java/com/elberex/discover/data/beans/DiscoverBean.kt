/*
 * Stores one discover material as an ORMLite table row built from the server's DiscoverDTO. The
 * DTO constructor turns integer flags into booleans and flattens the nested video into a
 * DiscoverVideoBean. Read-only properties then expose the video's URLs and HD size. LikeAction and
 * ViewAction edit counters and flags on a loaded bean and set isChanged to mark it.
 */
package com.elberex.discover.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.core.toBoolean
import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.elberex.core.services.synchronization.synchronizer.validation.Values
import com.elberex.discover.data.dto.get.DiscoverDTO
import com.elberex.discover.data.dto.get.Video
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
@Suppress("LongParameterList")
class DiscoverBean : Serializable {

    constructor() : super()

    constructor(dDto: DiscoverDTO) : super() {

        id = Values.DEFAULT_INT
        categoryId = Values.DEFAULT_INT
        durationDiscover = Values.DEFAULT_INT

        id = dDto.id
        categoryId = dDto.categoryId
        name = dDto.name
        description = dDto.description
        order = dDto.order
        image = dDto.image

        // A missing video still yields a DiscoverVideoBean, so video is non-null after this
        // constructor.
        video = DiscoverVideoBean(dDto.video ?: Video())

        // A null duration keeps the Values.DEFAULT_INT set above.
        durationDiscover = dDto.duration ?: durationDiscover

        tags = dDto.tags
        likes = dDto.likes
        views = dDto.views
        // Any positive value counts as true: 2 gives true, while 0 or -1 gives false.
        isNew = dDto.isNew > 0
        allowCommenting = dDto.allowCommenting > 0
        isViewed = dDto.isViewed > 0
        // A view the server already knows about is treated as sent, so ViewAction skips it unless
        // the material is still new.
        viewWasSent = isViewed
        isLiked = dDto.isLiked > 0
        updateAt = dDto.updatedAt
        isChanged = false
        isFavorite = dDto.isFavorite.toBoolean()
        countComments = dDto.countComments
        countNewComments = dDto.countNewComments
        isCommented = dDto.isCommented
    }

    /**
     * Holds the flattened video qualities; a missing quality becomes an empty URL and size 0.
     */
    class DiscoverVideoBean : Serializable {

        val hd: String
        val hdSize: Long
        val sd: String
        val sdSize: Long

        constructor() {
            hd = ""
            hdSize = 0
            sd = ""
            sdSize = 0
        }

        constructor(bean: Video) {
            hd = bean.hd?.url ?: ""
            hdSize = bean.hd?.size ?: 0
            sd = bean.sd?.url ?: ""
            sdSize = bean.sd?.size ?: 0
        }
    }

    /**
     * Setting id = true makes this column the table's primary key.
     */
    @ValidationRule(canBeDefault = false)
    @DatabaseField(id = true, columnName = "id")
    var id = Values.DEFAULT_INT

    @ValidationRule(canBeDefault = false)
    @DatabaseField(columnName = "category_id")
    var categoryId = Values.DEFAULT_INT

    @ValidationRule(canBeDefault = false)
    @DatabaseField(columnName = "duration")
    var durationDiscover = Values.DEFAULT_INT

    @ValidationRule(canBeNull = false)
    @DatabaseField(columnName = COLUMN_NAME)
    var name: String? = null

    @DatabaseField(columnName = COLUMN_DESCRIPTION)
    var description: String? = null

    @ValidationRule(canBeNull = false)
    @DatabaseField(columnName = "order")
    var order: Int = 0

    /**
     * SERIALIZABLE columns store the whole object as serialized bytes, which is why Image,
     * DiscoverVideoBean and the tag list must be Serializable.
     */
    @DatabaseField(columnName = "image", dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    @ValidationRule(canBeNull = false)
    @DatabaseField(columnName = "video", dataType = DataType.SERIALIZABLE)
    var video: DiscoverVideoBean? = null

    @DatabaseField(columnName = "tags", dataType = DataType.SERIALIZABLE)
    var tags: ArrayList<String>? = null

    @DatabaseField(columnName = "likes")
    var likes: Int = 0

    @DatabaseField(columnName = "views")
    var views: Int = 0

    @DatabaseField(columnName = IS_NEW)
    var isNew: Boolean = false

    @DatabaseField(columnName = "allow_commenting")
    var allowCommenting: Boolean = false

    @DatabaseField(columnName = "is_viewed")
    var isViewed: Boolean = false

    @DatabaseField(columnName = "viewWasSent")
    var viewWasSent: Boolean = false

    @DatabaseField(columnName = "is_liked")
    var isLiked: Boolean = false

    @DatabaseField(columnName = "update_at")
    var updateAt: Long = 0

    /**
     * Set by LikeAction and ViewAction after local edits; the DTO constructor resets it to false.
     */
    @DatabaseField(columnName = IS_CHANGED)
    var isChanged = false

    @DatabaseField(columnName = "is_favorite")
    var isFavorite = false

    @DatabaseField(columnName = "count_comments")
    var countComments = 0

    @DatabaseField(columnName = "count_new_comments")
    var countNewComments = 0

    /**
     * Kept as the raw Int from the DTO, unlike the other flags.
     */
    @DatabaseField(columnName = "is_commented")
    var isCommented = 0

    /**
     * duration and title are read-only aliases of durationDiscover and name.
     */
    val duration: Int
        get() = durationDiscover

    val title: String?
        get() = name

    // Content comes from the video; assigned values are ignored.
    var content: String
        get() = video?.sd ?: ""
        set(value) {

        }

    val contentHd: String
        get() = video?.hd ?: ""

    val sizeHd: Long
        get() = video?.hdSize ?: 0

    /**
     * Always 0, regardless of the SD size held in video.
     */
    val size: Long
        get() = 0

    companion object {

        const val COLUMN_NAME = "name"

        const val IS_NEW = "is_new"

        const val IS_CHANGED = "is_changed"

        const val COLUMN_DESCRIPTION = "description"
    }
}
