/*
 * Reconciles stored Download rows with incoming download items and with the status the download
 * service reports. handle matches each item to its stored row by key. Unmatched items that carry a
 * downloadable become new rows, inserted together at the end. Matched items whose files and real
 * status agree with the row are left alone. Otherwise, files that exist only in the stored version
 * are queued for deletion and the row gets a recomputed status. updateDownloadables reruns that
 * status computation for rows already stored and deletes the rows of a second key list.
 */
package com.elberex.core.data.beans

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.Download.Companion.STATUS_DOWNLOADED
import com.elberex.core.data.beans.Download.Companion.STATUS_NEED_UPDATE
import com.elberex.core.data.db.DeleteMaterialProvider
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.download.DownloadableUtils

class DownloadsHandler {


    /**
     * Resolved on first use, which happens only when a matched item has a file with a URL.
     */
    private val downloadManager: DownloadManager by lazy {
        BaseApp.getApplication().assembly.getInstance(DownloadManager::class.java)
    }

    /**
     * Both providers are fetched when the handler is built, so the assembly must already supply
     * them at that point.
     */
    private val downloadProvider = BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)
    private val deleteProvider = BaseApp.getApplication().assembly.getInstance(DeleteMaterialProvider::class.java)

    /**
     * JvmOverloads gives Java callers an overload without the deletion list.
     */
    @JvmOverloads
    fun handle(dbModels: List<ItemDownload>, deleteDownloadables: List<Downloadable> = emptyList()) {
        // One query loads all stored rows for the incoming keys; each model is then matched by
        // its full key.
        val dbDownloads = downloadProvider.getByEntityIds(dbModels.map { it.id })
        val dnsm = BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java)
        val downloadList = mutableListOf<Download>()
        // The requested deletions are queued once, whatever the number of models.
        deleteDownloadables.map { DeleteMaterials(it) }.also { if (it.isNotEmpty()) deleteProvider.addList(it) }
        dbModels.forEach { model ->
            val dbDownload = dbDownloads.find { model.id == it.id }

            if (dbDownload != null) {
                val oldDownloadable = model.downloadable
                val currentDownload = dbDownload.downloadable

                // A stored version that supports quality takes the incoming quality. It gets empty
                // text when the incoming one has no quality or is not a QualityDownloadable.
                if (currentDownload is QualityDownloadable) {
                    (oldDownloadable as? QualityDownloadable)?.quality.let {
                        currentDownload.quality = it ?: ""
                    }
                }
                val oldDownloadList: List<Downloadable> = DownloadableUtils.collectDownloadables(oldDownloadable)
                val currentDownloadList: MutableList<Downloadable> = DownloadableUtils.collectDownloadables(currentDownload)

                // A file with a URL whose real status differs from the stored one forces an update
                var skip = false
                oldDownloadList.forEach {
                    if (skip) return@forEach
                    if (it.url == null) return@forEach
                    val status = downloadManager.getRealStatus(it)
                    if (status != dbDownload.status) skip = true
                }
                // No status mismatch, equal sizes and every incoming file present in the stored
                // list leave the row untouched, e.g. stored [a, b] against incoming [b, a].
                if (!skip && oldDownloadList.size == currentDownloadList.size && oldDownloadList.all {
                        currentDownloadList.contains(it)
                    }) return@forEach

                // What remains are the files found only in the stored version; they are queued for
                // deletion only when an incoming downloadable exists.
                currentDownloadList.removeAll(oldDownloadList)
                if (oldDownloadable != null) currentDownloadList.map { DeleteMaterials(it) }.also { if (it.isNotEmpty()) deleteProvider.addList(it) }

                val oldStatus = dnsm.getStatus(oldDownloadable)

                // Example: a stored "download" row with the binder reporting PAUSED becomes
                // need_update, while a stored "paused" row with DOWNLOADING becomes "downloading"
                // through convert.
                val updateNeedCondition = dbDownload.status == STATUS_NEED_UPDATE
                        || (dbDownload.status == STATUS_DOWNLOADED && oldStatus != DownloadStatus.DOWNLOADED)

                // Without an incoming downloadable the stored row is not updated and no files are
                // queued for deletion.
                if (oldDownloadable != null) downloadProvider.updateDownloads(
                    model.id,
                    oldDownloadable,
                    if (updateNeedCondition) STATUS_NEED_UPDATE else Download.convert(oldStatus),
                    dbDownload.status,
                    model.updatedAt ?: 0
                )
            } else {
                // A new row starts with status none and delete time 0, taken from the Download
                // constructor defaults.
                model.downloadable?.also {
                    downloadList += Download(
                        model.name,
                        model.image,
                        model.id,
                        model.moduleId,
                        it,
                        model.updatedAt ?: 0
                    )
                }
            }
        }
        // New rows are inserted in one batch after every model has been checked.
        downloadProvider.addList(downloadList)
    }

    fun updateDownloadables(idsForUpdate: List<EntityKey>, idsForRemove: List<EntityKey> = emptyList()) {
        val downloads: List<Download> = downloadProvider.getByEntityIds(idsForUpdate)
        val dnsm = BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java)
        // Rows for idsForRemove are deleted by their id column before the loaded rows are updated.
        downloadProvider.deleteListByIds(idsForRemove, "id")
        downloads.forEach { download ->
            val currentDownloadable = download.downloadable
            val oldDownloadable = download.downloadable
            if (oldDownloadable is QualityDownloadable) {
                (currentDownloadable as? QualityDownloadable)?.quality.let {
                    oldDownloadable.quality = it ?: ""
                }
            }

            val oldStatus = dnsm.getStatus(currentDownloadable)

            // Unlike in handle, a need_update row whose files the binder now reports as DOWNLOADED
            // goes back to "download". A downloaded or need_update row otherwise becomes
            // need_update.
            val updateNeedCondition = (download.status == STATUS_DOWNLOADED || download.status == STATUS_NEED_UPDATE)
                    && oldStatus != DownloadStatus.DOWNLOADED

            // Rows without a downloadable are skipped, and the stored updatedAt is passed on
            // unchanged.
            if (currentDownloadable != null) downloadProvider.updateDownloads(
                download.id,
                currentDownloadable,
                if (updateNeedCondition) STATUS_NEED_UPDATE else Download.convert(oldStatus),
                download.status,
                download.updatedAt
            )
        }
    }
}
