/*
 * Maps one info category between a server CategoryDto and an ORMLite table row. Annotated fields
 * are persisted, while unannotated ones are held only in memory. recalculateDownloadable gathers
 * files from the attached subcategories' materials and from the category itself into one
 * InfoDownloadable. Callers must fill subcategories before calling it, because the method reads
 * them but never loads them.
 */
package com.elberex.info.data.local

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.core.data.api.Html
import com.elberex.core.data.beans.Download
import com.elberex.core.toBoolean
import com.elberex.downloadable.Downloadable
import com.elberex.info.data.downloadable.InfoDownloadable
import com.elberex.info.data.requests.get.dto.CategoryDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
open class InfoCategory : Serializable {

    /**
     * Primary key and the only input to equals and hashCode, so two instances with the same id
     * compare equal whatever their other fields hold.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_PARENT_ID)
    var parentId: Int = 0

    @DatabaseField(columnName = COLUMN_TITLE)
    var title: String = ""

    @DatabaseField(columnName = COLUMN_UPDATE_AT)
    var updatedAt: Int = 0

    @DatabaseField
    var description: String = ""

    @DatabaseField
    var imageFolder: Int = 0

    @DatabaseField
    var isFavorite: Boolean = false

    @DatabaseField
    var isNew: Boolean = false

    @DatabaseField
    var isHtml: Boolean = false

    @DatabaseField
    var viewDate: Int = 0

    @DatabaseField(columnName = COLUMN_NEW_COUNT)
    var newMaterialsCount: Int = 0

    @DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = 0

    @DatabaseField
    var color: Int = 0

    @DatabaseField(columnName = COLUMN_HTML, dataType = DataType.SERIALIZABLE)
    var html: Html? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    /**
     * The DTO constructor does not set this field, so it stays 0 unless assigned elsewhere; the
     * same holds for imageFolder and color.
     */
    @DatabaseField(columnName = COLUMN_FULL_SIZE)
    var fullSize: Long = 0

    /**
     * This field has no DatabaseField annotation, so ORMLite does not store it or the three fields
     * below, and they are not restored when the row is reloaded.
     */
    var download: Download? = null

    var statistic: InfoCategoryStatistic? = null

    var subcategories: List<InfoSubCategory> = emptyList()

    var downloadable: Downloadable? = null

    constructor()

    /**
     * A null DTO value leaves the field at its current default; for example, a missing name keeps
     * title as "".
     */
    constructor(dto: CategoryDto) {
        id = dto.id ?: id
        parentId = dto.parentId ?: parentId
        title = dto.name ?: title
        updatedAt = dto.updatedAt ?: updatedAt
        description = dto.description ?: description
        image = dto.image ?: image
        isHtml = dto.isHtml?.toBoolean() ?: isHtml
        html = dto.html ?: html
        isFavorite = dto.isFavorite?.toBoolean() ?: isFavorite
        isNew = dto.isNew.toBoolean()
        viewDate = dto.viewDate ?: viewDate
        newMaterialsCount = dto.newMaterialsCount ?: newMaterialsCount
        order = dto.order ?: order
    }

    override fun equals(other: Any?): Boolean {
        return other is InfoCategory && id == other.id
    }

    // Collects images and attachments of all materials plus the category's own html file and image
    fun recalculateDownloadable(isTablet: Boolean) {
        val images = mutableListOf<Downloadable>()
        val attachments = mutableListOf<Downloadable>()

        // Flattens every subcategory's materials into one list; with no subcategories the list is
        // empty and only the category's own html file and image can be collected.
        val materials = ArrayList<InfoMaterial>()
        for (category in subcategories) {
            materials.addAll(category.materials)
        }

        materials.forEach {
            it.image?.let { image -> if (image.hasAnySize()) images.add(image) }
            it.attachment?.let { attachment -> attachments.add(ApiFileDownloadable(attachment)) }
        }

        // Tablets use the desktop html variant and other devices the mobile one; a null html gives
        // no file.
        val htmlFile = if (isTablet) {
            html?.desktop
        } else {
            html?.mobile
        }

        htmlFile?.let { attachments.add(ApiFileDownloadable(it)) }
        image?.let { if (it.hasAnySize()) images.add(it) }

        // Images come before attachments in the combined list; the last argument is true only when
        // ApiFile.isEmpty reports the chosen html file as not empty.
        downloadable = InfoDownloadable(
            -1,
            this.id,
            (images + attachments),
            !ApiFile.isEmpty(
                htmlFile
            ),
        )
    }

    override fun hashCode(): Int {
        return id
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_PARENT_ID = "parent_id"
        const val COLUMN_TITLE = "title"
        const val COLUMN_FULL_SIZE = "fullSize"
        const val COLUMN_UPDATE_AT = "updatedAt"
        const val COLUMN_NEW_COUNT = "newCount"
        const val COLUMN_HTML = "html"
        const val COLUMN_DOWNLOADABLE = "downloadable"
        const val COLUMN_ORDER = "order"
    }
}
