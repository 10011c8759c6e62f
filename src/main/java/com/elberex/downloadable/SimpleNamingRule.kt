/*
 * Names a download after the part of its URL after the last slash, or the whole URL when it has no
 * slash.
 */
package com.elberex.downloadable

open class SimpleNamingRule : NamingRule {
    override fun getFilenameFromDownloadable(downloadable: Downloadable): String {
        return getFilenameFromUrl(downloadable.url.orEmpty())
    }

    override fun getFilenameFromUrl(url: String): String {
        return url.substring(url.lastIndexOf("/") + 1)
    }
}
