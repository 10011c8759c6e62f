/*
 * Downloads the file behind an UploadedFile URL and works out where such files sit on disk and
 * whether there is room for them. loadFile runs a FileDownloader download on the IO scheduler and
 * wraps it in a Single that yields the path the downloader reports. The other path methods build a
 * location under the public Downloads folder plus a folder named after the app label, and they
 * create that folder each time they are called.
 */
package com.elberex.message_chat.service

import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.DownloadsDirectoryNamingRule
import com.elberex.downloadable.download.FileDownloader
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.screens.android.module.interactor.ContextInteractorService
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject
import okhttp3.OkHttpClient

class MessagesInteractorContextSevice @Inject constructor(
    context: Context,
    okHttpClient: OkHttpClient,
    val provider: NetworkStateProvider,
) : ContextInteractorService(context) {
    private val downloadsDirectoryNamingRule = DownloadsDirectoryNamingRule(context)
    private val fileDownloader = FileDownloader(
            okHttpClient,
            downloadsDirectoryNamingRule,
            DownloadLifecycleController.AlwaysActual()
    )

    fun loadFile(
            file: UploadedFile,
    ): Single<String> = Single.create<String> { emitter ->
        val downloadable = SimpleUrlDownloadable(file.url)
        // The path is read before the download starts, and a null path becomes an empty string so
        // that onSuccess still gets a non-null value.
        val filePath = fileDownloader.getFilePath(downloadable).orEmpty()
        // Success is emitted from the completion callback and a download error ends the Single.
        emitter.setDisposable(fileDownloader.downloadOne(downloadable).subscribeOn(Schedulers.io()).subscribe({},{ emitter.tryOnError(it) },{emitter.onSuccess(filePath)}))
    }

    fun isFileDownloaded(file: UploadedFile): Boolean{
        return File(getFileDownloadedPath(file)).exists()
    }

    fun getFileDownloadedPath(file: UploadedFile): String {
        return getDownloadedFileDirectory() + getFileNameWithType(file)
    }

    private fun getFileNameWithType(file: UploadedFile): String{
        // Keeps everything after the last separator: ".../files/report.pdf" gives "report.pdf",
        // and a URL with no separator gives -1 + 1 = 0, which is the whole string.
        return file.url.substring(file.url.lastIndexOf(File.separatorChar) + 1,file.url.length)
    }

    private fun getDownloadedFileDirectory(): String {
        // The path ends in a separator so that a file name can be appended directly.
        val filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + context.getString(context.applicationInfo.labelRes) +File.separator
        val dirFile = File(filePath)
        dirFile.mkdirs()
        return filePath
    }

    fun hasFreeSpace(size: Long): Boolean {
        val stat = StatFs(Environment.getDataDirectory().path)
        val blockSize = stat.blockSizeLong
        // Free bytes are available blocks times block size on the data partition. For example,
        // 1000 blocks of 4096 bytes give 4,096,000, and a request of exactly that size returns
        // false because the comparison is strict.
        val availableSize = stat.availableBlocksLong * blockSize
        return availableSize > size
    }
}
