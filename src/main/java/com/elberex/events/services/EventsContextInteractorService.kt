/*
 * Gives the events screens file download, local file deletion and a connectivity check, all built
 * on a Context. loadFile wraps the file's url and size in a downloadable and hands it to
 * FileDownloader, which names files with the app files-dir rule. removeFile deletes by bare file
 * name from the app's private files area, and isOnline asks NetworkStateManager.
 */
package com.elberex.events.services

import android.content.Context

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.services.NetworkStateManager
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.FileDownloader
import com.elberex.screens.android.module.interactor.ContextInteractorService

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File

import javax.inject.Inject

import okhttp3.OkHttpClient

class EventsContextInteractorService @Inject constructor(context: Context, okHttpClient: OkHttpClient) :
    ContextInteractorService(context), EventsContextInteractorServiceInterface {
        
    private val fileDownloader = FileDownloader(okHttpClient, AndroidSimpleFilesDirNamingRule(context),
        DownloadLifecycleController.AlwaysActual())
    private val networkStateManager = NetworkStateManager(context)
    
    /**
     * Emits once the download stream completes and runs on the io scheduler. A download error
     * fails the Single, and so does a missing path through the !! check.
     */
    override fun loadFile(apiFile: ApiFile): Single<String> {
        val downloadable = SimpleUrlDownloadable(apiFile.url, apiFile.size)

        // progress emissions are ignored; the result is the local path of the downloaded file
        return fileDownloader.downloadOne(downloadable)
            .collect({fileDownloader.getFilePath(downloadable)!!}) { _, _ -> }
            .subscribeOn(Schedulers.io())
    }

    override fun removeFile(path: String) {
        // Context.deleteFile takes a name without separators, so only the text after the last
        // separator is kept: "/data/files/a.pdf" becomes "a.pdf". A path with no separator is used
        // whole, since lastIndexOf returns -1.
        context.deleteFile(path.substring(path.lastIndexOf(File.separator) + 1))
    }

    override fun isOnline(): Boolean = networkStateManager.isConnected()
}
