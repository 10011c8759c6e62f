/*
 * Stores a message tag row from a MessageTagDto, with a null name becoming empty text and the
 * display position supplied by the caller.
 */
package com.elberex.core.data.message

import com.elberex.core.services.dto.MessageTagDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class MessageTagTable {
    @Suppress("unused")
    constructor()

    /**
     * The order is not part of the DTO, so the caller must pass each tag's position.
     */
    constructor(dto: MessageTagDto, order: Int) {
        this.id = dto.id
        this.name = dto.name.orEmpty()
        this.order = order
    }

    @DatabaseField
    var name: String = ""

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = 0

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_ORDER = "order"
    }

}
