package com.elberex.core.services

import com.elberex.downloadable.Downloadable

/** Follows the downloads of materials: queued, started, progress in percent, done, stopped, removed, failed. */
interface DownloadProgressListener {
    fun onQueued(downloadable: Downloadable)

    fun onStart(downloadable: Downloadable)

    fun onProgress(downloadable: Downloadable, progress: Int)

    fun onComplete(downloadable: Downloadable)

    fun onStop(downloadable: Downloadable)

    fun onRemove(downloadable: Downloadable)

    fun onError(downloadable: Downloadable, throwable: Throwable)
}
