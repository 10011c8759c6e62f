package com.elberex.downloadable.download

import com.elberex.downloadable.Downloadable

/**
 * Says whether a download is still wanted while its bytes arrive.
 */
fun interface DownloadLifecycleController {
    fun isDownloadableActual(downloadable: Downloadable): Boolean

    /** A download that is always wanted. */
    class AlwaysActual : DownloadLifecycleController {
        override fun isDownloadableActual(downloadable: Downloadable): Boolean = true
    }
}
