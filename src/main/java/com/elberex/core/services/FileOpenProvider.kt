/*
 * Shows a local copy of an API file in another app. getFileForExternalApp takes the file from the
 * download provider's local path, or downloads it if it is missing, and copies it into the cache.
 * openFile shares such a file through a FileProvider content URI with read permission. If no app
 * opens it, openFile starts a store search for the file's MIME type.
 */
package com.elberex.core.services

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.pdf.FileContextInteractor

import java.io.File

class FileOpenProvider {
    private val fileDownloadStateProvider = BaseApp.getApplication()
        .getAssembly()
        .getInstance(FileDownloadStateProvider::class.java)



    private val fileContextInteractor = BaseApp.getApplication()
        .getAssembly()
        .getInstance(FileContextInteractor::class.java)

    fun openFile(context: Context, file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        val fileUri: Uri

        // The authority, package name plus ".provider", must match a declared FileProvider,
        // otherwise getUriForFile throws.
        fileUri = FileProvider.getUriForFile(
            context,
            context.packageName + ".provider",
            file
        )

        val fileExtension = file.extension
        val mimeTypeMap = MimeTypeMap.getSingleton()
        // This is null for an unknown extension; the intent then has no type, and the store query
        // reads "null".
        val mimeType = mimeTypeMap.getMimeTypeFromExtension(fileExtension)

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(fileUri, mimeType)

        val launched = tryStartActivity(context, intent)
        if (!launched) {
            // No app could open the file: search the store for one that handles its type
            val browserIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=$mimeType&c=apps"))
            tryStartActivity(context, browserIntent)
        }
    }

    fun getFileForExternalApp(apiFile: ApiFile): File {
        var localFile = File(fileDownloadStateProvider.getLocalFile(apiFile))
        if (!localFile.exists()) {
            // blockingGet holds the calling thread until the download ends, and it rethrows the
            // download's error.
            localFile = fileContextInteractor.getFileFromStorageOrDownload(apiFile).blockingGet()
        }
        return fileContextInteractor.copyFileToCache(localFile, apiFile.name)
    }

    /**
     * Any Throwable, such as ActivityNotFoundException, is swallowed and reported as false.
     */
    private fun tryStartActivity(context: Context, intent: Intent): Boolean {
        var successStartActivity = false
        try {
            ContextCompat.startActivity(context, intent, null)
            successStartActivity = true
        } catch (t: Throwable) {
        }
        return successStartActivity
    }
}
