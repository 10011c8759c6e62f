/*
 * Reads and updates Download rows keyed by EntityKey, mostly through query and update builders
 * that select or write only the named columns rather than whole objects. The status methods work
 * together: updateDownloads and updateStatus look at the previous or stored download_status and
 * set the is_previous_status_need_update flag. updateStatus later reads that flag back to return
 * info_material rows to need_update. Most methods catch SQLException, print it and fall back to an
 * empty list, false or no change. updateDeeplink, setIsPreviousStatusNeedUpdate and
 * setStatusAndIsPreviousStatusNeedUpdate let it reach the caller.
 */
package com.elberex.core.data.db

import com.elberex.core.data.beans.Download
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.Downloadable
import com.elberex.objectstore.DaoExtender

import java.sql.SQLException

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadsProvider @Inject constructor(daoProvider: DownloadsDaoProvider) : DaoExtender<EntityKey, Download>(daoProvider, Download::class.java) {

    init {
        // With the object cache off, each query builds its objects from the table, so rows changed
        // by the column-only updates below are not returned as stale cached instances.
        dao.setObjectCache(false)
    }

    fun getByEntityIds(ids: List<EntityKey>): List<Download> {
        return try {
            dao.queryBuilder().apply {
                where().`in`("id", ids)
            }.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    fun updateDownloads(
            id: EntityKey,
            downloadable: Downloadable,
            status: String?,
            oldStatus: String?,
            updateAt: Long
    ) {
        try {
            // A previous need_update status sets the flag to true and a previous download status
            // sets it to false; any other old status, including null, leaves the stored flag as it
            // is, and exceptions from the helper are caught below.
            if (oldStatus == "need_update") {
                setIsPreviousStatusNeedUpdate(id, downloadable, status, updateAt, true)
            } else if (oldStatus == "download") {
                setIsPreviousStatusNeedUpdate(id, downloadable, status, updateAt, false)
            } else {
                dao.updateBuilder().apply {
                    where().idEq(id)

                    // A null status keeps the stored download_status; every branch still rewrites
                    // downloadable, resets delete_time to 0 and stamps updated_at.
                    status?.let { updateColumnValue("download_status", it) }

                    updateColumnValue("downloadable", downloadable)
                            .updateColumnValue("delete_time", 0)
                            .updateColumnValue("updated_at", updateAt)
                }.update()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun updateDeeplink(id: EntityKey, deeplink: String) {
        dao.updateBuilder().apply {
            where().idEq(id)
            updateColumnValue("deeplink", deeplink)
        }.update()
    }

    fun setIsPreviousStatusNeedUpdate(
            id: EntityKey,
            downloadable: Downloadable,
            status: String?,
            updateAt: Long,
            isPreviousStatusNeedUpdate: Boolean
    ) {
        dao.updateBuilder().apply {
            where().idEq(id)

            status?.let { updateColumnValue("download_status", it) }

            // Same column writes as the plain branch of updateDownloads, plus the flag that
            // updateStatus reads back later.
            updateColumnValue("is_previous_status_need_update", isPreviousStatusNeedUpdate)
                    .updateColumnValue("downloadable", downloadable)
                    .updateColumnValue("delete_time", 0)
                    .updateColumnValue("updated_at", updateAt)
        }.update()
    }

    fun updateDeleteTimeByIds(ids: List<EntityKey>, deleteTime: Long) {
        try {
            dao.updateBuilder().apply {
                where().`in`("id", ids)
                // Marks every listed row as deleted with the given time; a later updateDownloads
                // call on a row resets its delete_time to 0.
                updateColumnValue("delete_time", deleteTime)
                        .updateColumnValue("download_status", "deleted")
            }.update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    fun updateQuality(key: EntityKey, quality: String) {
        try {
            // The read and the write run together as one batch task, and only the downloadable
            // column is fetched, so other fields of data stay unloaded.
            dao.callBatchTasks {
                val builder = dao.queryBuilder().selectColumns("downloadable")
                builder.where().idEq(key)
                val data = builder.queryForFirst()
                // A missing row is skipped; a downloadable that is not a QualityDownloadable is
                // written back unchanged.
                if (data != null) {
                    (data.downloadable as? QualityDownloadable)?.apply {
                        this.quality = quality
                    }
                    val updateBuilder = dao.updateBuilder()
                    updateBuilder.where().idEq(key)
                    updateBuilder.updateColumnValue("downloadable", data.downloadable)
                    updateBuilder.update()
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun updateDownloadable(key: EntityKey, downloadable: Downloadable) {
        try {
            dao.updateBuilder().run {
                where().idEq(key)
                updateColumnValue("downloadable", downloadable)
                update()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun updateStatus(key: EntityKey, status: String?) {
        try {
            // Example: an info_material row with the flag set and stored status download, given
            // in_queue, is written as need_update with the flag cleared; if it were stored as
            // downloading, or the new status were paused, the else branch would run instead.
            val downloadStatus = getStatus(key)
            if (key.entityType == "info_material" &&
                isPreviousStatusNeedUpdate(key)
                && downloadStatus != "in_queue"
                && downloadStatus != "downloading"
                && status != "paused"
            ) {
                setStatusAndIsPreviousStatusNeedUpdate(key, "need_update", false)
            } else {
                // Leaving need_update sets the flag so the first branch can restore need_update
                // later, and moving to download clears it; any other move writes only the status,
                // which may be null.
                if (downloadStatus == "need_update") {
                    setStatusAndIsPreviousStatusNeedUpdate(key, status, true)
                } else if (status == "download") {
                    setStatusAndIsPreviousStatusNeedUpdate(key, status, false)
                } else {
                    dao.updateBuilder().apply {
                        where().idEq(key)
                        updateColumnValue("download_status", status)
                    }.update()
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun setStatusAndIsPreviousStatusNeedUpdate(key: EntityKey, status: String?, isPreviousStatusNeedUpdate: Boolean) {
        dao.updateBuilder().apply {
            where().idEq(key)

            updateColumnValue("is_previous_status_need_update", isPreviousStatusNeedUpdate)
                    .updateColumnValue("download_status", status)
        }.update()
    }

    private fun isPreviousStatusNeedUpdate(key: EntityKey): Boolean {
        return try {
            dao.queryBuilder().selectColumns("is_previous_status_need_update").run {
                where().idEq(key)
                // A missing row counts as false.
                queryForFirst()?.isPreviousStatusNeedUpdate ?: false
            }
        } catch (e: SQLException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Returns null when no row has the key and "none" when the query throws.
     */
    fun getStatus(key: EntityKey): String? {
        return try {
            dao.queryBuilder().selectColumns("download_status").run {
                where().idEq(key)
            }.queryForFirst()?.status
        } catch (e: SQLException) {
            e.printStackTrace()
            "none"
        }
    }

    fun getDownloadsWithoutNone(ids: List<EntityKey>? = null): List<Download> {
        // A null list queries every row whose status is not none; an empty list returns empty
        // without a query; otherwise and() adds the id filter.
        return if (ids?.isEmpty() == true) {
            emptyList()
        } else {
            try {
                dao.queryBuilder().apply {
                    where().ne("download_status", "none").apply {
                        ids?.let {
                            and().`in`("id", ids)
                        }
                    }
                }.query()
            } catch (e: SQLException) {
                e.printStackTrace()
                emptyList()
            }
        }
    }

    /**
     * Returns rows whose status is anything other than none, download or need_update, for example
     * in_queue or paused.
     */
    fun getDownloadsInQueue(): List<Download> {
        return try {
            dao.queryBuilder().apply {
                where()
                        .ne("download_status", "none")
                        .and()
                        .ne("download_status", "download")
                        .and()
                        .ne("download_status", "need_update")
            }.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    fun dropData() {
        try {
            // Errors from deleting all rows are printed and then ignored.
            deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

}
