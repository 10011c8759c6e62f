package com.elberex.core.services

import com.elberex.downloadable.ProgressListener

/**
 * Follows the downloads of materials: queued, started, progress in percent, done, stopped,
 * removed, failed. The download manager's own [ProgressListener] under the name the screens use.
 */
interface DownloadProgressListener : ProgressListener
