/*
 * Maps server URLs to their local file paths and tells whether such a file is present.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.SimpleUrlDownloadable
import java.io.File
import javax.inject.Inject

/**
 * Where a file of the server is kept on the device once downloaded.
 */
class FileDownloadStateProvider @Inject constructor(context: Context) {
    private val namingRule = AndroidSimpleFilesDirNamingRule(context)

    /**
     * The path comes only from the URL through the naming rule. Nothing is downloaded or checked
     * here.
     */
    fun getLocalFile(url: String): String = namingRule.getFilenameFromDownloadable(SimpleUrlDownloadable(url))

    /**
     * A null url becomes "" through orEmpty, so the naming rule gets an empty URL instead of null.
     */
    fun getLocalFile(file: ApiFile): String = getLocalFile(file.url.orEmpty())

    /**
     * A null path gives false. An existing file of length 0 also counts as not downloaded.
     */
    fun isDownloaded(path: String?): Boolean = path != null && File(path).let { it.exists() && it.length() > 0 }
}
