package com.elberex.downloadable

import android.content.Context
import java.io.File

/**
 * Keeps files in the app's cache directory, under the given name when there is one.
 */
open class AndroidCacheFilesDirNamingRule(context: Context, private val name: String? = null) : SimpleNamingRule() {
    private val directory: File = context.cacheDir

    override fun getFilenameFromDownloadable(downloadable: Downloadable): String =
        File(directory, name ?: super.getFilenameFromDownloadable(downloadable)).absolutePath
}
