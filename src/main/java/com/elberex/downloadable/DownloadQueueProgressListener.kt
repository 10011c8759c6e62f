/*
 * Reports finished and failed downloads back to the queue and ignores the other events.
 */
package com.elberex.downloadable

/**
 * Moves the queue on when a download ends.
 */
class DownloadQueueProgressListener(private val queue: DownloadQueue) : ProgressListener {
    override fun onQueued(downloadable: Downloadable?) = Unit

    override fun onStart(downloadable: Downloadable?) = Unit

    override fun onProgress(downloadable: Downloadable?, progress: Int) = Unit

    override fun onComplete(downloadable: Downloadable?) {
        downloadable?.let { queue.itemCompleted(it) }
    }

    override fun onError(downloadable: Downloadable?, throwable: Throwable?) {
        // A PausedException means a pause or a removal, not a failure, so it is not reported; a
        // null throwable is reported as a plain Exception.
        if (downloadable != null && throwable !is PausedException) queue.itemError(downloadable, throwable ?: Exception())
    }

    override fun onStop(downloadable: Downloadable?) = Unit

    override fun onRemove(downloadable: Downloadable?) = Unit
}
