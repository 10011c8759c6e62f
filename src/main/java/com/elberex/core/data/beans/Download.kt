package com.elberex.core.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.db.DatabaseAutoMigration
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
@DatabaseAutoMigration
class Download : Serializable {

    /**
     * Флаг, связанный со статусом `STATUS_NEED_UPDATE`.
     */
    @DatabaseField(columnName = COLUMN_IS_PREVIOUS_STATUS_NEED_UPDATE) var isPreviousStatusNeedUpdate = false

    /**
     * Empty constructor is mandatory.
     * */
    constructor()

    /**
     * Only deleteTime and status have defaults; deeplink and isPreviousStatusNeedUpdate keep their
     * field defaults here.
     */
    constructor(
        name: String,
        image: Image?,
        key: EntityKey,
        moduleId: Int,
        downloadables: Downloadable,
        updatedAt: Long,
        deleteTime: Long = 0,
        status: String = STATUS_NONE,
    ) {
        this.name = name
        this.updatedAt = updatedAt
        this.moduleId = moduleId
        // Assigning through the id setter also fills entityId and entityType, so the separate
        // columns stay in step with the key.
        this.id = key
        this.deleteTime = deleteTime
        this.image = image
        this.status = status
        this.downloadable = downloadables
    }

    /**
     * Stored as one string by EntityKeyPersister; the setter mirrors its parts into entity_type
     * and entity_id so queries can filter on them.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true, persisterClass = EntityKeyPersister::class) var id: EntityKey =
        EntityKey("", 0)
        set(value) {
            field = value
            entityId = value.entityId
            entityType = value.entityType
        }

    @DatabaseField(columnName = COLUMN_ENTITY_TYPE) var entityType: String = ""

    @DatabaseField(columnName = COLUMN_ENTITY_ID) var entityId: Int = -1

    @DatabaseField(columnName = COLUMN_MODULE_ID) var moduleId: Int = -1

    @DatabaseField(columnName = COLUMN_NAME) var name: String = ""

    /**
     * Image and downloadable are stored as serialized blobs, so their classes must stay
     * Serializable and compatible with rows already written.
     */
    @DatabaseField(columnName = COLUMN_IMAGE, dataType = DataType.SERIALIZABLE) var image: Image? = Image()

    @DatabaseField(columnName = COLUMN_DOWNLOAD_STATUS) var status: String = STATUS_NONE

    @DatabaseField(columnName = COLUMN_DEEPLINK) var deeplink: String = ""

    @DatabaseField(columnName = COLUMN_UPDATED_AT) var updatedAt: Long = 0

    @DatabaseField(columnName = COLUMN_DELETE_TIME) var deleteTime: Long = 0

    @DatabaseField(columnName = COLUMN_DOWNLOADABLE, dataType = DataType.SERIALIZABLE) var downloadable: Downloadable? =
        null

    companion object {

        /**
         * Костанта названия колонки статуса.
         * */
        const val COLUMN_IS_PREVIOUS_STATUS_NEED_UPDATE = "is_previous_status_need_update"

        /**
         * Константа названия колонки с id записи.
         * */
        const val COLUMN_ID = "id"

        /**
         * Константа названия колонки с типом записи.
         * */
        const val COLUMN_ENTITY_TYPE = "entity_type"

        /**
         * Константа названия колонки с id сущности.
         * */
        const val COLUMN_ENTITY_ID = "entity_id"

        /**
         * Константа названия колонки с id модуля, к которому привязан материал.
         * */
        const val COLUMN_MODULE_ID = "module_id"

        /**
         * Константа названия колонки с названием материала.
         * */
        const val COLUMN_NAME = "name"

        /**
         * Константа названия колонки с изображением.
         * */
        const val COLUMN_IMAGE = "image"

        /**
         * Константа названия колонки с статусом материала.
         * */
        const val COLUMN_DOWNLOAD_STATUS = "download_status"

        /**
         * Статус загрузки - загрузки нет.
         * */
        const val STATUS_NONE = "none"

        /**
         * Статус загрузки - загрузка в очереди.
         * */
        const val STATUS_IN_QUEUE = "in_queue"

        /**
         * Статус загрузки - загрузка поставлена на паузу.
         * */
        const val STATUS_PAUSED = "paused"

        /**
         * Статус загрузки - загрузка удалена.
         * */
        const val STATUS_DELETED = "deleted"

        /**
         * Статус загрузки - загрузка процессе.
         * */
        const val STATUS_DOWNLOADING = "downloading"

        /**
         * Статус загрузки - загрузка завершена.
         * */
        const val STATUS_DOWNLOADED = "download"

        /**
         * Статус загрузки - загрузка требует обновления.
         * */
        const val STATUS_NEED_UPDATE = "need_update"

        /**
         * Статус загрузки - загрузка завершена с ошибкой из-за сети.
         * */
        const val STATUS_ERROR_NETWORK = "error_network"

        /**
         * Статус загрузки - загрузка завершена с ошибкой из-за отсутствия места.
         * */
        const val STATUS_ERROR_NO_SPACE = "error_no_space"

        /**
         * Константа названия колонки диплинка.
         * */
        const val COLUMN_DEEPLINK = "deeplink"

        /**
         * Константа названия колонки даты обновления.
         * */
        const val COLUMN_UPDATED_AT = "updated_at"

        /**
         * Константа названия колонки даты удаления.
         * */
        const val COLUMN_DELETE_TIME = "delete_time"

        /**
         * Константа названия колонки списка загруженных файлов.
         * */
        const val COLUMN_DOWNLOADABLE = "downloadable"

        /**
         * Конвертирует статус из состояния загрузки.
         * */
        fun convert(status: DownloadStatus): String =
            when (status) {
                // The mapping covers only the five DownloadStatus values; deleted, need-update and
                // error statuses never come out of convert.
                DownloadStatus.DOWNLOADED -> STATUS_DOWNLOADED
                DownloadStatus.DOWNLOADING -> STATUS_DOWNLOADING
                DownloadStatus.PAUSED -> STATUS_PAUSED
                DownloadStatus.IN_QUEUE -> STATUS_IN_QUEUE
                DownloadStatus.NONE -> STATUS_NONE
            }
    }
}
