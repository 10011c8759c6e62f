package com.elberex.core.services

import com.elberex.downloadable.ProgressListener

/**
 * Follows the downloads of materials: queued, started, progress in percent, done, stopped, removed,
 * failed. It is the download queue's ProgressListener under the name the screens use, so a screen
 * registers itself with the DownloadManager directly.
 */
interface DownloadProgressListener : ProgressListener
