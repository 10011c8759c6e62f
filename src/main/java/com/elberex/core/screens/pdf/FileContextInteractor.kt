/*
 * Downloads API files into the app's files directory, deletes them by name, and copies files into
 * a cache folder under a cleaned-up name. getFileFromStorageOrDownload waits for the downloader's
 * stream to finish and then returns the File at the path that the same downloader computes for
 * that downloadable. The work is subscribed on the IO scheduler.
 */
package com.elberex.core.screens.pdf

import android.content.Context

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.core.takeNotEmpty
import com.elberex.core.screens.share_screen.utils.Transliterate
import com.elberex.downloadable.AndroidCacheFilesDirNamingRule
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.FileDownloader
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.android.module.interactor.ContextInteractorService

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File

import javax.inject.Inject

import okhttp3.OkHttpClient

class FileContextInteractor @Inject constructor(
    @AppContext context: Context,
    okHttpClient: OkHttpClient
) : ContextInteractorService(context) {

    private val fileDownloader =
        FileDownloader(okHttpClient, AndroidSimpleFilesDirNamingRule(context), DownloadLifecycleController.AlwaysActual())

    fun getFileFromStorageOrDownload(file: ApiFile): Single<File> {
        val downloadable = ApiFileDownloadable(file)

        return fileDownloader
            .downloadOne(downloadable)
            .collect({ File(fileDownloader.getFilePath(downloadable)) }, { _, _ -> })
            .subscribeOn(Schedulers.io())
    }

    fun deleteFile(file: String) {
        // Only the part after the last slash is passed on, so "/x/files/a.pdf" deletes "a.pdf"; a
        // string with no slash is used whole.
        context.deleteFile(file.substring(file.lastIndexOf("/") + 1))
    }

    fun copyFileToCache(file: File, name: String?): File {
        val dir = AndroidCacheFilesDirNamingRule(context)
            .getFilenameFromDownloadable(ApiFileDownloadable(ApiFile(file.parent, -1L)))

        var fileName = name?.takeNotEmpty() ?: file.nameWithoutExtension
        // replace with a Regex removes every occurrence of each listed punctuation character.
        fileName = Transliterate.transliterate(fileName).replace(Regex("[-+.^:,]"), "").trim()
        val cloneFile = File(dir, "$fileName.${file.extension}")
        // Overwrite is on, so an existing copy with the same name is replaced.
        file.copyTo(cloneFile, true)
        return cloneFile
    }
}
