/*
 * Removes through the download manager each given download that has a non-null downloadable and
 * one of three listed statuses; every other entry is skipped.
 */
package com.elberex.core.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.data.beans.Download
import com.elberex.core.services.DownloadManager

class RemoveDownloadsUseCase(
    private val downloadManager: DownloadManager
) : UseCase<List<Download>, Unit>() {

    /**
     * Statuses are compared as exact strings, so any difference in case or spelling leaves a
     * download in place.
     */
    private val downloadedStatus = listOf(
        "download",
        "need_update",
        "deleted"
    )

    override suspend fun execute(args: List<Download>) {
        args.forEach {
            val entityId = it.entityId
            val entityType = it.entityType
            val download = it.downloadable

            download?.also { download ->
                if (it.status in downloadedStatus) {
                    downloadManager.remove(entityId, entityType, download)
                }
            }
        }
    }
}
