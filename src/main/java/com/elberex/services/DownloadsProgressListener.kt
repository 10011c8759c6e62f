package com.elberex.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.Download
import com.elberex.core.services.DownloadManager
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.PausedException
import com.elberex.downloadable.ProgressListener

/**
 * Keeps the downloads table in step with the download service: each event of a material writes
 * its status, which the screens read back through DownloadManager. Progress alone changes nothing.
 */
class DownloadsProgressListener : ProgressListener {

    private val downloadManager: DownloadManager by lazy {
        BaseApp.getApplication().assembly.getInstance(DownloadManager::class.java)
    }

    override fun onQueued(downloadable: Downloadable?) = update(downloadable, Download.STATUS_IN_QUEUE)

    override fun onStart(downloadable: Downloadable?) = update(downloadable, Download.STATUS_DOWNLOADING)

    override fun onProgress(downloadable: Downloadable?, progress: Int) {
    }

    override fun onComplete(downloadable: Downloadable?) = update(downloadable, Download.STATUS_DOWNLOADED)

    // a download stopped by a pause or a cancel keeps the status those gave it
    override fun onError(downloadable: Downloadable?, throwable: Throwable?) {
        if (throwable !is PausedException) update(downloadable, Download.STATUS_ERROR_NETWORK)
    }

    override fun onStop(downloadable: Downloadable?) = update(downloadable, Download.STATUS_PAUSED)

    override fun onRemove(downloadable: Downloadable?) = update(downloadable, Download.STATUS_NONE)

    private fun update(downloadable: Downloadable?, status: String) {
        downloadable ?: return
        downloadManager.updateStatus(downloadable.id, downloadable.type, status)
    }
}
