package com.elberex.core.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

object FileUtils {
    const val ONE_KB_IN_BYTE = 1024L
    const val ONE_MB_IN_BYTE = 1024L * 1024L

    /** The extension of a path or address, lower-case, without the dot; "" when there is none. */
    @JvmStatic
    fun getExtension(path: String?): String =
        path.orEmpty().substringBefore('?').substringAfterLast('/').substringAfterLast('.', "").lowercase()

    /** Whether the address names a file on the device rather than on a server. */
    @JvmStatic
    fun isLocal(url: String?): Boolean {
        val value = url.orEmpty()
        return value.startsWith("file:") || value.startsWith("content:") || value.startsWith("/")
    }

    @JvmStatic
    fun getExternalCacheDir(context: Context): File = context.externalCacheDir ?: context.cacheDir

    /**
     * Copies a picked document into the app's cache and gives the copy's path; null when it
     * cannot be read.
     */
    @JvmStatic
    fun getLocalPath(context: Context, uri: Uri?): String? {
        uri ?: return null
        if (uri.scheme == "file") return uri.path
        val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: "picked"
        val target = File(getExternalCacheDir(context), name)
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { source -> target.outputStream().use { source.copyTo(it) } }
        return target.absolutePath
    }
}
