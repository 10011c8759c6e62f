package com.elberex.downloadable

import android.content.Context
import java.io.File

/**
 * Keeps files in the app's files directory, named after the last part of their address.
 */
open class AndroidSimpleFilesDirNamingRule(context: Context) : SimpleNamingRule() {
    private val directory: File = context.filesDir

    override fun getFilenameFromDownloadable(downloadable: Downloadable): String =
        File(directory, super.getFilenameFromDownloadable(downloadable)).absolutePath
}
