package com.elberex.downloadable

/**
 * Where a downloaded file is kept.
 */
interface NamingRule {
    fun getFilenameFromDownloadable(downloadable: Downloadable): String?

    fun getFilenameFromUrl(url: String): String
}
