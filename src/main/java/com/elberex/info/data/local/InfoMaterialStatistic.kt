/*
 * Keeps per-user statistics for one material, its view date and new flag keyed by material id, as
 * its own ormlite table row. It can be built empty for ormlite, from a MaterialDto, or from
 * explicit values, and instances compare and hash by id alone.
 */
package com.elberex.info.data.local

import com.elberex.core.toBoolean
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Статистика
 */
@DatabaseTable
class InfoMaterialStatistic {

    /**
     * Идентификатор подраздела
     */
    @DatabaseField(columnName = Companion.COLUMN_SUBCATEGORY_ID)
    var subcategoryId: Int = 0

    /**
     * Идентификатор
     */
    @DatabaseField(id = true, columnName = Companion.COLUMN_ID)
    var id: Int = 0

    /**
     * Дата просмотра
     */
    @DatabaseField(columnName = Companion.COLUMN_VIEW_DATE)
    var viewDate: Int = 0

    /**
     * Является ли новым
     */
    @DatabaseField(columnName = Companion.COLUMN_IS_NEW)
    var isNew: Boolean = false

    constructor(): super()

    /**
     * A missing id or viewDate becomes 0, and both flags go through the core toBoolean extension
     * on values that may be null.
     */
    constructor(material: MaterialDto) : this(
        material.id ?: 0,
        material.viewDate ?: 0,
        material.isFavorite.toBoolean(),
        material.isNew.toBoolean()
    )

    /**
     * subcategoryId is set neither here nor by the DTO constructor, so it stays 0 unless assigned
     * later.
     */
    constructor(id: Int, viewDate: Int, isFavorite: Boolean, isNew: Boolean) {
        this.id = id
        this.viewDate = viewDate
        this.isNew = isNew
    }

    /**
     * Statistics with the same id are equal regardless of view date or flag; other types fall back
     * to the inherited equals.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is InfoMaterialStatistic) {
            id == other.id
        } else {
            super.equals(other)
        }
    }

    /**
     * Agrees with equals by using only id; for example, id 1 gives 31 plus the class's hash code.
     */
    override fun hashCode(): Int {
        val prime = 31
        return id * prime + InfoMaterialStatistic::class.java.hashCode()
    }

    companion object {
        /**
         * Имя колоники, хранящей в себе subcategoryId
         */
        const val COLUMN_SUBCATEGORY_ID = "subcategory_id"

        /**
         * Имя колоники, хранящей в себе id
         */
        const val COLUMN_ID = "id"

        /**
         * Имя колоники, хранящей в себе view_date
         */
        const val COLUMN_VIEW_DATE = "view_date"

        /**
         * Имя колоники, хранящей в себе is_favorite
         */
        const val COLUMN_IS_FAVORITE = "is_favorite"

        /**
         * Имя колоники, хранящей в себе is_new
         */
        const val COLUMN_IS_NEW = "is_new"
    }
}
