/*
 * Stores one page of a longread as an ORMLite table row, built from a LongreadPageFileDto. The DTO
 * constructor maps absent optional values to defaults and settles the page's body format. The
 * format is one of the two FORMAT constants. The mapping leaves progress at 0, so it has to be set
 * separately after the page is built.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.learningprograms.data.api.response.LongreadPageFileDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ProgramMaterialLongreadPage() {

    companion object {
        //Column names:
        const val COLUMN_UUID = "uuid"
        const val COLUMN_LONGREAD_ID = "longread_id"
        const val COLUMN_ORDER = "order"
        const val COLUMN_TITLE = "title"
        const val COLUMN_FILE = "file"
        const val COLUMN_IMAGES = "images"
        const val COLUMN_FORMAT = "format"
        const val COLUMN_PROGRESS = "progress"

        // Format names
        const val FORMAT_HTML = "html"
        const val FORMAT_MARKDOWN = "markdown"
    }

    /**
     * The page uuid is the primary key; longreadId is an ordinary column, so many pages can share
     * one longread.
     */
    @DatabaseField(columnName = COLUMN_UUID, id = true)
    var uuid: String = ""

    @DatabaseField(columnName = COLUMN_LONGREAD_ID)
    var longreadId: Int = 0

    @DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = 0

    @DatabaseField(columnName = COLUMN_TITLE)
    var title: String = ""

    /**
     * DataType.SERIALIZABLE stores the object as serialized bytes in one column, so ApiFile, and
     * Image below, must be Serializable for ORMLite to persist them.
     */
    @DatabaseField(columnName = COLUMN_FILE, dataType = DataType.SERIALIZABLE)
    var file: ApiFile? = null

    @DatabaseField(columnName = COLUMN_IMAGES, dataType = DataType.SERIALIZABLE)
    var images: ArrayList<Image> = ArrayList()

    @DatabaseField(columnName = COLUMN_FORMAT)
    var format: String = ""

    /**
     * With no columnName given, ORMLite names this column after the field.
     */
    @DatabaseField
    var updatedAt: Long = 0L

    @DatabaseField(columnName = COLUMN_PROGRESS)
    var progress: Int = 0

    constructor(dto: LongreadPageFileDto) : this() {
        uuid = dto.uuid
        longreadId = dto.longreadId
        order = dto.order ?: 0
        title = dto.title ?: ""
        file = dto.file
        // The images are copied into a new ArrayList, so the entity does not hold the DTO's list.
        images = if (dto.images != null) ArrayList(dto.images) else ArrayList()
        updatedAt = dto.updatedAt ?: 0
        // An explicit bodyFormat wins. Otherwise the file URL decides: a URL ending "md", such as
        // ".../page.md", gives markdown, and a null file or URL gives html.
        format = when (dto.bodyFormat) {
            "html" -> FORMAT_HTML
            "markdown" -> FORMAT_MARKDOWN
            else -> {
                if (dto.file?.url?.endsWith("md") == true) FORMAT_MARKDOWN else FORMAT_HTML
            }
        }

    }
}
