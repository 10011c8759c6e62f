/*
 * Lets a screen save, print or email a file that the file-state provider already holds locally for
 * a given URL. Saving copies it into an app-named subfolder of the public Downloads directory,
 * then reports through the callback once the media scanner has indexed the copy. Printing hands
 * the local file to the print manager through a PdfAdapter. Emailing copies the file to a cache
 * path and opens a chooser with that copy attached.
 */
package com.elberex.core.screens.share_screen.service

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.R
import com.elberex.core.annotations.ActivityContext
import com.elberex.core.app.BaseApp
import com.elberex.core.di.ShareHelperProvider
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.share_screen.utils.Transliterate
import com.elberex.core.screens.share_screen.utils.copy
import com.elberex.core.screens.share_screen.utils.pdf.PdfAdapter
import com.elberex.core.string
import com.elberex.downloadable.AndroidCacheFilesDirNamingRule
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.screens.android.module.interactor.ContextInteractorService
import java.io.File
import javax.inject.Inject

class ShareContextInteractorService @Inject constructor(
    context: Context,
    private val shareHelper: ShareHelperProvider
) : ContextInteractorService(context), ShareContextInteractorServiceInterface {

    /**
     * Resolved from the application assembly, not the constructor; all three actions look up the
     * local file through it.
     */
    private val fileStateProvider = BaseApp.application.assembly.getInstance(FileDownloadStateProvider::class.java)

    override fun saveToDirectory(pdf: String, title: String?, callback: (isSuccess: Boolean) -> Unit) {
        saveFile(pdf, title, callback)
    }

    override fun printPdf(url: String, title: String?) {
        // The print job is named after the title, or after the URL when there is no title.
        shareHelper
            .printManager
            .print(
                title ?: url,
                PdfAdapter(
                    fileStateProvider.getLocalFile(url),
                    title,
                ),
                null
            )
    }

    override fun sendEmail(url: String, title: String?) {
        val downloadable = SimpleUrlDownloadable(url)
        // The URL is wrapped in an ApiFile with size 0 only so the provider can look up its local
        // path.
        val file = File(fileStateProvider.getLocalFile(ApiFile(url, 0L)))
        // The attachment name comes from the cache naming rule with the transliterated title, plus
        // the local file's extension, so a local "x.pdf" gives a name ending in ".pdf".
        val sendImagePath = AndroidCacheFilesDirNamingRule(context, Transliterate.transliterate(title))
            .getFilenameFromDownloadable(downloadable) + "." + file.extension

        // Overwrites any earlier copy at the same cache path.
        copy(file.path, sendImagePath)

        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps.
        val shareIntent = Intent(Intent.ACTION_SENDTO)
        shareIntent.data = Uri.parse("mailto:")
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(sendImagePath)))

        val application: BaseApp = BaseApp.application
        // The chooser is started from the activity context taken from the assembly, so no new-task
        // flag is set.
        val activity = application.assembly.getNamedInstance(Context::class.java, ActivityContext::class.java)
        activity.startActivity(Intent.createChooser(shareIntent, null))

    }

    private fun saveFile(
        url: String,
        name: String?,
        callback: (isSuccess: Boolean) -> Unit
    ) {
        // Always false; every failure path reports it.
        val isSave = false
        val file = File(fileStateProvider.getLocalFile(url))

        if (file.exists()) {
            try {
                val path: String
                val newFile: File
                val appName = string(context, R.string.app_name)
                val fileName = if (name.isNullOrEmpty()) {
                    ApiFile(url, 0L).fileName
                } else {
                    name
                }

                // The path is Downloads/<app_name>/<transliterated name>.<local extension>, and
                // the name falls back to the URL's file name.
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .toString() + File.separator + appName + File.separator + Transliterate.transliterate(fileName) + "." + file.extension
                newFile = File(path)
                // Creates the app folder before the copy is written into it.
                newFile.parentFile?.mkdirs()

                copy(file.path, path)

                val files: Array<String> = arrayOf(path)

                // Success is reported only from the scanner's completion callback, after the copy
                // exists. A missing source or an exception reports false at once.
                MediaScannerConnection.scanFile(
                    context,
                    files,
                    null
                ) { path, uri ->
                    callback.invoke(true)
                }

            } catch (e: Exception) {
                callback.invoke(isSave)

                e.printStackTrace()
            }
        } else {
            callback.invoke(isSave)
        }
    }
}
