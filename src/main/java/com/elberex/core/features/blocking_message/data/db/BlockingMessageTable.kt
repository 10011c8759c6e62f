/*
 * Maps one stored blocking message to an ORMLite row, filled by the ORM through the no-argument
 * constructor, from an id, text and send time, or from a network BlockingMessageDto. Both filling
 * constructors take times in seconds and store milliseconds. Sorting compares only the order
 * field.
 */
package com.elberex.core.features.blocking_message.data.db

import com.elberex.common_api.data.model.ImageModel
import com.elberex.core.data.ImageModelPersister
import com.elberex.core.features.blocking_message.data.network.BlockingMessageDto
import com.elberex.core.toBoolean
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class BlockingMessageTable() : Comparable<BlockingMessageTable> {

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField(columnName = ORDER)
    var order: Int = 0

    @DatabaseField(columnName = TEXT)
    var text: String = ""

    @DatabaseField(columnName = COLUMN_IS_NEW)
    var isNew: Boolean = false

    @DatabaseField(columnName = SEND_DATE)
    var sendDateMs = 0L

    @DatabaseField(persisterClass = ImageModelPersister::class)
    var image: ImageModel? = null

    @DatabaseField(columnName = COLUMN_IS_BLOCKED)
    var isBlocked: Boolean = false

    @DatabaseField(columnName = COLUMN_UNBLOCK_TEXT)
    var unblockText: String = ""

    /**
     * Marks the message as new and scales seconds to milliseconds, so sendDate 60 becomes
     * sendDateMs 60000.
     */
    constructor(id: Int, text: String, sendDate: Long) : this() {
        this.id = id
        this.text = text
        isNew = true
        sendDateMs = sendDate * 1000
    }

    /**
     * Null text becomes empty, and isNew is true only when the DTO sends exactly 1. The send time
     * comes from activatedAt, not from the DTO's sendDate.
     */
    constructor(dto: BlockingMessageDto) : this() {
        text = dto.text ?: ""
        id = dto.id
        order = dto.order
        isNew = dto.isNew == 1
        sendDateMs = dto.activatedAt * 1000
        image = ImageModel(dto.imageWide)
        isBlocked = dto.isBlocked.toBoolean()
        unblockText = dto.unblockText
    }

    override fun compareTo(other: BlockingMessageTable): Int = order.compareTo(other.order)

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_IS_NEW = "is_new"
        const val COLUMN_IS_BLOCKED = "is_blocked"
        const val TEXT = "text"
        const val ORDER = "order"
        const val SEND_DATE = "send_date"
        const val COLUMN_UNBLOCK_TEXT = "unblock_text"
    }
}
