/*
 * Stores one message as an OrmLite table row, built either from a server MessageDto or from a bare
 * id, text and send time. Each persisted field maps to a column named by a companion constant;
 * image, adminAvatar and tags are stored in serialized form. A foreign MessagesIsNewBean row, when
 * present, overrides the stored new flag. Beans sort by their order column.
 */
package com.elberex.core.data.message

import com.elberex.common_api.data.model.ImageModel
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.ImageModelPersister
import com.elberex.core.services.dto.MessageDto
import com.elberex.core.toBoolean
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class MessageBean : Comparable<MessageBean> {
    @Suppress("unused")
    constructor()

    /**
     * Copies the server DTO into columns: integer flags become Booleans (isNew is true only when
     * the value equals 1), and activatedAt is multiplied by 1000, so 5 becomes 5000 ms. Null text
     * and adminName become empty strings, and tag objects are reduced to their ids.
     */
    constructor(dto: MessageDto) {
        id = dto.id
        order = dto.order
        text = dto.text.orEmpty()
        isNew = dto.isNew == 1
        sendDateMs = dto.activatedAt * 1000
        image = ImageModel(dto.imageWide)
        this.allowCommenting = dto.allowCommenting.toBoolean()
        this.countLikes = dto.countLikes
        this.isLiked = dto.isLiked.toBoolean()
        this.countComments = dto.countComments
        this.countNewComments = dto.countNewComments
        this.isCommented = dto.isCommented.toBoolean()
        this.isBlocked = dto.isBlocked.toBoolean()
        this.unblockText = dto.unblockText
        this.adminName = dto.adminName.orEmpty()
        this.adminAvatar = dto.adminAvatar
        // Tags are kept as an ArrayList of ids because the column stores the whole list as a
        // single serialized value; a null tag list becomes an empty ArrayList.
        this.tags = dto.tags?.map { it.id }.orEmpty().let(::ArrayList)
        this.hasArticle = dto.hasArticle.toBoolean()
        this.articleContent = dto.articleContent
    }

    /**
     * Builds a minimal local message with order 0 that is marked as new; sendDate is in seconds
     * and is stored as milliseconds. Every other column keeps its default.
     */
    constructor(id: Int, text: String, sendDate: Long) {
        this.id = id
        this.order = 0
        this.text = text
        this.isNew = true
        this.sendDateMs = sendDate * 1000
    }

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField(columnName = ORDER)
    var order: Int = 0

    @DatabaseField(columnName = TEXT)
    var text: String = ""

    /**
     * The stored flag is only reported while no isNewOffline row is linked; once any such row
     * exists, the getter returns false whatever this column holds.
     */
    @DatabaseField(columnName = COLUMN_IS_NEW)
    var isNew: Boolean = false
        get() = if (isNewOffline != null) false else field

    @DatabaseField(columnName = SEND_DATE)
    var sendDateMs: Long = 0

    /**
     * OrmLite loads the linked row whenever this bean is queried, and creates it when this bean is
     * saved if it has not been created yet.
     */
    @DatabaseField(
        columnName = COLUMN_IS_NEW_OFFLINE, foreign = true,
        foreignAutoRefresh = true, foreignAutoCreate = true
    )
    var isNewOffline: MessagesIsNewBean? = null

    /**
     * No columnName is given, so OrmLite names this column after the field, and
     * ImageModelPersister decides how an ImageModel is written to it.
     */
    @DatabaseField(persisterClass = ImageModelPersister::class)
    var image: ImageModel? = null

    @DatabaseField(columnName = COLUMN_ALLOW_COMMENTING)
    var allowCommenting: Boolean = false

    @DatabaseField(columnName = COLUMN_COUNT_LIKES)
    var countLikes: Int = 0

    @DatabaseField(columnName = COLUMN_IS_LIKED)
    var isLiked: Boolean = false

    @DatabaseField(columnName = COLUMN_COUNT_COMMENTS)
    var countComments: Int = 0

    @DatabaseField(columnName = COLUMN_COUNT_NEW_COMMENTS)
    var countNewComments: Int = 0

    @DatabaseField(columnName = COLUMN_IS_COMMENTED)
    var isCommented: Boolean = false

    @DatabaseField(columnName = COLUMN_IS_BLOCKED)
    var isBlocked: Boolean = false

    @DatabaseField(columnName = COLUMN_UNBLOCK_TEXT)
    var unblockText: String = ""

    @DatabaseField(columnName = COLUMN_ADMIN_NAME)
    var adminName: String = ""

    @DatabaseField(columnName = COLUMN_ADMIN_AVATAR, dataType = DataType.SERIALIZABLE)
    var adminAvatar: ApiFile? = null

    @DatabaseField(columnName = COLUMN_TAGS, dataType = DataType.SERIALIZABLE)
    var tags: ArrayList<Int> = ArrayList()

    @DatabaseField(columnName = COLUMN_HAS_ARTICLE)
    var hasArticle: Boolean = false

    @DatabaseField(columnName = COLUMN_ARTICLE_CONTENT)
    var articleContent: String? = ""

    /**
     * Only order is compared, so beans with equal order compare as 0, and a stable sort leaves
     * them in their input order.
     */
    override fun compareTo(other: MessageBean): Int = order.compareTo(other.order)

    companion object {
        const val ORDER = "order"
        const val TEXT = "text"
        const val SEND_DATE = "send_date"

        const val COLUMN_ID = "id"
        const val COLUMN_IS_NEW = "is_new"
        const val COLUMN_IS_NEW_OFFLINE = "is_new_offline"
        const val COLUMN_ALLOW_COMMENTING = "allow_commenting"
        const val COLUMN_COUNT_LIKES = "count_likes"
        const val COLUMN_IS_LIKED = "is_liked"
        const val COLUMN_COUNT_COMMENTS = "count_comments"
        const val COLUMN_COUNT_NEW_COMMENTS = "count_new_comments"
        const val COLUMN_IS_COMMENTED = "is_commented"
        const val COLUMN_IS_BLOCKED = "is_blocked"
        const val COLUMN_ADMIN_NAME = "admin_name"
        const val COLUMN_ADMIN_AVATAR = "admin_avatar"
        const val COLUMN_UNBLOCK_TEXT = "unblock_text"
        const val COLUMN_TAGS = "tags"
        const val COLUMN_HAS_ARTICLE = "has_article"
        const val COLUMN_ARTICLE_CONTENT = "article_content"
    }

}
