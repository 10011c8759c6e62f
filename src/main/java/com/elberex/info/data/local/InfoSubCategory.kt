package com.elberex.info.data.local

import com.elberex.info.data.requests.get.dto.SubCategoryDto
import com.elberex.searchable.Searchable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * Подкатегория, которая будет помещена в раздев
 */
@DatabaseTable
open class InfoSubCategory : Searchable, Serializable {

    /**
     * Материалы, помещенные в подраздел
     */
    var materials: List<InfoMaterial> = emptyList()

    /**
     * Название подкатегории
     */
    @DatabaseField
    var name: String = ""

    /**
     * Идентификатор подраздела
     */
    @DatabaseField(columnName = Companion.COLUMN_ID, id = true)
    var id: Int = 0

    /**
     * Порядок подраздела в разделе
     */
    @DatabaseField(columnName = Companion.COLUMN_ORDER)
    var order: Int = 0

    /**
     * Дата обновления
     */
    @DatabaseField(columnName = Companion.COLUMN_UPDATE_AT)
    var updatedAt: Int = 0

    /**
     * Идентификатор раздела
     */
    @DatabaseField(columnName = Companion.COLUMN_CATEGORY_ID)
    var parentId: Int = 0

    /**
     * Пустой конструктор, требуется для ormlite.
     */
    constructor() : super() {
        // Repeats the field defaults so ORMLite-built objects match the DTO-built ones.
        name = ""
        materials = emptyList()
    }

    /**
     * The materials list always starts empty and must be filled separately, as it is not stored in
     * this table.
     */
    constructor(dto: SubCategoryDto) : super() {
        name = ""
        materials = emptyList()

        id = dto.id ?: id
        name = dto.name ?: name
        order = dto.order ?: order
        updatedAt = dto.updatedAt ?: updatedAt
        // parentId is stored under COLUMN_CATEGORY_ID, so lookups by category use that column
        // name, not the property name.
        parentId = dto.parentId ?: parentId
    }

    companion object {
        /**
         * Имя колоники, хранящей в себе id
         */
        const val COLUMN_ID = "id"

        /**
         * Имя колоники, хранящей в себе category_id
         */
        const val COLUMN_CATEGORY_ID = "category_id"

        /**
         * Имя колоники, хранящей в себе updatedAt
         */
        const val COLUMN_UPDATE_AT = "updatedAt"

        /**
         * Имя колоники, хранящей в себе order
         */
        const val COLUMN_ORDER = "order"
    }

    /**
     * Equality only by id, matching hashCode; subclasses with the same id also compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is InfoSubCategory) {
            id == other.id
        } else {
            super.equals(other)
        }
    }

    /**
     * Subcategories give no text to search, so they never match a search query.
     */
    override fun getSearchContent(): Array<String> = emptyArray()

    override fun hashCode(): Int {
        val prime = 31
        // For example, id 4 gives 124 plus the class hash.
        return id * prime + InfoSubCategory::class.java.hashCode()
    }
}
