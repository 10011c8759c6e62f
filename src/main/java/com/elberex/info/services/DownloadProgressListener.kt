package com.elberex.info.services

import com.elberex.downloadable.Downloadable

/**
 * Hears the course of a catalog's or material's download.
 */
interface DownloadProgressListener {
    fun onQueued(downloadable: Downloadable)
    fun onStart(downloadable: Downloadable)
    fun onProgress(downloadable: Downloadable, progress: Int)
    fun onComplete(downloadable: Downloadable)
    fun onStop(downloadable: Downloadable)
    fun onRemove(downloadable: Downloadable)
    fun onError(downloadable: Downloadable, throwable: Throwable)
}
