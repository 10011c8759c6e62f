/*
 * Opens a WebView download link in another app through a chooser. Links to local files, or to the
 * appassets.androidplatform.net host, are mapped back to a file under the app's files directory
 * and shared as a content URI with read and write grants. Any other link is passed on unchanged. A
 * local link whose path does not lead into the files directory opens nothing.
 */
package com.elberex.core.screens.presentation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.DownloadListener
import android.webkit.MimeTypeMap

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.elberex.core.R
import com.elberex.core.utils.FileUtils

import java.io.File
import java.net.URLDecoder

class PresentationInnerContentLauncher(val context: Context) : DownloadListener {
    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        url?.let {
            val intent = Intent(Intent.ACTION_VIEW)
            // Percent-escapes such as %20 are decoded so the path matches the name on disk; remote
            // links still use the raw url.
            val rowUrl = URLDecoder.decode(url, "UTF-8")
            if (FileUtils.isLocal(url) || url.contains("appassets.androidplatform.net"))  {
                val file = File(rowUrl)
                val filesPath = context.filesDir.toURI().path
                val uri = Uri.parse(rowUrl).toString()
                // Keep only the part of the path starting at the app's files directory
                val filesIndex = uri.indexOf(filesPath)
                if (filesIndex < 0) return@let
                val needUri = uri.substring(filesIndex)
                val localFile = File(needUri).canonicalFile
                // The canonical form resolves .. segments before this check, so the link cannot
                // reach outside the files directory.
                if (!isInsideFilesDir(localFile)) return@let
                val fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(context, "${context.packageName}.provider", localFile)
                } else {
                    Uri.fromFile(localFile)
                }
                val mimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(file.extension)
                intent.setDataAndType(fileUri, mimeType)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                intent.data = Uri.parse(url)
            }
            val title = context.getText(R.string.profile_select_source_hint_text)
            val chooserIntent = Intent.createChooser(intent, title)
            ContextCompat.startActivity(context, chooserIntent, null)
        }
    }

    private fun isInsideFilesDir(file: File): Boolean {
        val basePath = context.filesDir.canonicalFile.path
        // The added separator rejects the files directory itself and sibling folders such as
        // files2.
        return file.path.startsWith(basePath + File.separator)
    }
}
