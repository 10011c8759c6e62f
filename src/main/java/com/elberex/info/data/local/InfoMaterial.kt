/*
 * Holds one material of an info subcategory as an ormlite table row that is also Serializable and
 * searchable. Two constructors fill it from a search result or from a MaterialDto: each first
 * resets defaults and then overlays DTO values, and most fields keep their default when the DTO
 * value is null. The type checks sort materials into links, plain materials and documents by the
 * type string, url and attachment. recalculateDownloadable derives the downloadable from image,
 * attachment and id, so it must run after those are set. statistic, download and downloadable have
 * no column and are not stored.
 */
package com.elberex.info.data.local

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.core.data.beans.Download
import com.elberex.core.services.search.data.SearchItemDto
import com.elberex.core.toBoolean
import com.elberex.core.toImage
import com.elberex.info.data.downloadable.InfoDownloadable
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.elberex.searchable.Searchable
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * Материал, подраздела раздела информации
 */
@DatabaseTable
class InfoMaterial : Searchable, Serializable {

    /**
     * Название
     */
    @DatabaseField
    var name: String = ""

    /**
     * Типа материала "document" или "link"
     */
    @DatabaseField
    var type: String? = null

    /**
     * Содержимое материала
     */
    @DatabaseField
    var content: String? = ""

    /**
     * Описание
     */
    @DatabaseField
    var description: String = ""

    /**
     * Изображение
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    /**
     * Является ли материал новым
     */
    @DatabaseField
    var isNew: Boolean = false

    /**
     * Является ли материал избранным
     */
    @DatabaseField
    var isFavorite: Boolean = false

    /**
     * Идентификатор разделе
     */
    @DatabaseField(columnName = Companion.COLUMN_CATEGORY_ID)
    var categoryId: Int = 0

    /**
     * Идентификатор подраздела
     */
    @DatabaseField(columnName = Companion.COLUMN_SUBCATEGORY_ID)
    var subcategoryId: Int = 0

    /**
     * Вложение
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var attachment: ApiFile? = null

    /**
     * Название вложения
     */
    @DatabaseField
    var attachmentName: String? = ""

    /**
     * Размер файла, в байтах
     */
    @DatabaseField
    var size: Long = 0

    /**
     * Порядок
     */
    @DatabaseField(columnName = Companion.COLUMN_ORDER)
    var order: Int = 0

    @DatabaseField(columnName = Companion.COLUMN_UPDATE_AT)
    var updatedAt: Int = 0

    /**
     * Статистика пользователя
     */
    var statistic: InfoMaterialStatistic? = null

    /**
     * Дата просмотра
     */
    @DatabaseField
    var viewDate: Int = 0

    /**
     * Stored as one serialized column; isPdfShareEnabled reads the SETTING_SHARE_PDF key from this
     * map.
     */
    @DatabaseField(columnName = Companion.COLUMN_CUSTOM_SETTINGS, dataType = DataType.SERIALIZABLE)
    var customSettings: HashMap<String, String> = HashMap()

    /**
     * Ссылка на материал
     */
    @DatabaseField
    var url: String? = null

    /**
     * Заголовок ссылки
     */
    @DatabaseField
    var urlTitle: String? = null

    /**
     * Использовать ли токен интеграции
     */
    @DatabaseField
    var useIntegrationToken: Boolean = false

    /**
     * Информация для генерации скачиваемых ресурсов
     */
    var downloadable: InfoDownloadable? = null

    /**
     * Primary key; equals and hashCode depend on this value alone.
     */
    @DatabaseField(columnName = Companion.COLUMN_ID, id = true)
    var id: Int = 0

    /**
     * Has no DatabaseField annotation, so ormlite neither stores nor restores it.
     */
    var download: Download? = null

    /**
     * Пустой конструктор, требуется для ormlite.
     */
    constructor() : super() {
        // These repeat the property initializers; ormlite creates each loaded row through this
        // constructor and then sets the annotated fields.
        name = ""
        description = ""
        attachmentName = ""
        content = ""
        customSettings = HashMap()
    }

    /**
     * Built from a search result. id, name, image and the additional-data fields keep their
     * defaults when null, but type, attachment and attachmentName take the DTO values as they are,
     * null included. When additionalData is null, every field read from it keeps its default.
     * Fields the search item lacks, such as size, order and url, stay at their defaults.
     */
    constructor(dto: SearchItemDto) : super() {
        name = ""
        description = ""
        attachmentName = ""
        content = ""
        customSettings = HashMap()
        id = dto.id ?: id
        type = dto.type
        name = dto.name ?: name
        image = dto.image?.toImage() ?: image
        val additionalData = dto.additionalData
        if (additionalData != null) {
            isNew = additionalData.isNew?.toBoolean() ?: isNew
            isFavorite = additionalData.isFavorite?.toBoolean() ?: isFavorite
            categoryId = additionalData.categoryId ?: categoryId
            subcategoryId = additionalData.subcategoryId ?: subcategoryId
            attachment = additionalData.attachment
            attachmentName = additionalData.attachmentName
            description = additionalData.description ?: description
        }
    }

    /**
     * Each field falls back to its reset default when the DTO value is null; for example, a DTO
     * with size null and order 5 gives size 0 and order 5.
     */
    constructor(dto: MaterialDto) : super() {
        name = ""
        description = ""
        attachmentName = ""
        content = ""
        customSettings = HashMap()
        type = dto.type ?: type
        description = dto.description ?: description
        content = dto.content ?: content
        attachment = dto.attachment ?: attachment
        attachmentName = dto.attachmentName ?: attachmentName
        size = dto.size ?: size
        // HashMap(it) makes a new copy, so later changes to the DTO map do not reach this object.
        customSettings =
            dto.customSettings?.let { HashMap(it) } ?: customSettings
        id = dto.id ?: id
        name = dto.name ?: name
        order = dto.order ?: order
        categoryId = dto.categoryId ?: categoryId
        subcategoryId = dto.subcategoryId ?: subcategoryId
        image = dto.image ?: image
        updatedAt = dto.updatedAt ?: updatedAt
        isFavorite = dto.isFavorite?.toBoolean() ?: isFavorite
        isNew = dto.isNew?.toBoolean() ?: isNew
        viewDate = dto.viewDate ?: viewDate
        url = dto.url ?: url
        urlTitle = dto.urlTitle ?: urlTitle
        useIntegrationToken = dto.useIntegrationToken?.toBoolean() ?: useIntegrationToken
    }

    /**
     * Метод вернет true, если материал является ссылкой
     */
    fun isLink(): Boolean = type == "link" && !url.isNullOrEmpty()

    /**
     * Метод вернет true, если материал является простым материалом
     */
    fun isMaterial(): Boolean = type == "document" && ApiFile.isEmpty(attachment)

    /**
     * Метод вернет true, если материал является документом
     */
    fun isDocument(): Boolean = type == "document" && !ApiFile.isEmpty(attachment)

    /**
     * Метод вернет true, если пользователю разрешено шарить разрешено
     */
    fun isPdfShareEnabled(): Boolean? = customSettings
        .takeIf { it.containsKey(SETTING_SHARE_PDF) }
        ?.run {
            // This is reached only when the key exists, so the result is null for a missing key
            // and true or false otherwise. The value "1" counts as true, as does any value for
            // which the core toBoolean extension returns true.
            customSettings[SETTING_SHARE_PDF].toBoolean()
                || customSettings[SETTING_SHARE_PDF] == "1"
        }

    /**
     * Holds the column names used in the annotations above, plus the customSettings key checked by
     * isPdfShareEnabled.
     */
    companion object {
        const val SETTING_SHARE_PDF = "allow_pdf_sharing"

        const val COLUMN_ID = "id"
        const val COLUMN_SUBCATEGORY_ID = "subcategoryId"
        const val COLUMN_CATEGORY_ID = "category_id"
        const val COLUMN_UPDATE_AT = "updatedAt"
        const val COLUMN_ORDER = "order"
        const val COLUMN_CUSTOM_SETTINGS = "custom_settings"
        const val COLUMN_DOWNLOADABLE = "downloadable"
    }

    /**
     * Two materials with the same id are equal whatever their other fields hold; other types fall
     * back to the inherited equals.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is InfoMaterial) id == other.id else super.equals(other)
    }

    /**
     * Null content is searched as an empty string.
     */
    override fun getSearchContent(): Array<String> = arrayOf(name, description, content ?: "")

    /**
     * Agrees with equals because it depends only on id; for example, id 4 gives 124 plus the
     * class's hash code.
     */
    override fun hashCode(): Int {
        val prime = 31
        return id * prime + InfoMaterial::class.java.hashCode()
    }

    /**
     * Рассчитывает скачиваемые ресурсы по изображению и аттачменит
     */
    fun recalculateDownloadable() {
        // The image is included only when it has some size, and the attachment only when it is not
        // empty, with the image first. For example, an image with no sizes and a non-empty
        // attachment give a one-element list holding the attachment.
        val images = image?.takeIf(Image::hasAnySize)?.let {
            listOf(it)
        } ?: emptyList()
        val attachments = attachment?.takeIf { !it.isEmpty }?.let {
            listOf(ApiFileDownloadable(it))
        } ?: emptyList()
        // Replaces any earlier downloadable; after an ormlite load this field stays null until
        // this method runs.
        downloadable = InfoDownloadable(
            -1,
            id,
            images + attachments,
            false,
            "info_material"
        )
    }
}
