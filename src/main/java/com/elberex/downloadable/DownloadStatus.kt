/*
 * The states a download can be in, from none to downloaded.
 */
package com.elberex.downloadable

enum class DownloadStatus {
    NONE,
    IN_QUEUE,
    DOWNLOADING,
    PAUSED,
    DOWNLOADED
}
