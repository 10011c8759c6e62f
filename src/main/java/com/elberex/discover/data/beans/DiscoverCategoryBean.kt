/*
 * Keeps one video channel category as an ORMLite row, filled from the server's category DTO; the
 * DTO's list of materials is not copied.
 */
package com.elberex.discover.data.beans

import com.elberex.discover.data.dto.get.DiscoverCategoryDTO
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * A stored category of the video channel.
 */
@DatabaseTable
class DiscoverCategoryBean : Serializable {

    /**
     * ORMLite needs this no-argument constructor to build the rows it reads.
     */
    constructor()

    constructor(dto: DiscoverCategoryDTO) {
        id = dto.id
        name = dto.name
        order = dto.order
        updateAt = dto.updatedAt
    }

    @DatabaseField(id = true, columnName = "id")
    var id: Int = 0

    @DatabaseField(columnName = "name")
    var name: String? = null

    @DatabaseField(columnName = "order")
    var order: Int = 0

    @DatabaseField(columnName = "update_at")
    var updateAt: Long = 0
}
