package com.elberex.downloadable.download

import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.NamingRule
import com.elberex.downloadable.Progress
import io.reactivex.Observable
import okhttp3.OkHttpClient

/**
 * Downloads one downloadable with its inner files, one after another, where the naming rule says.
 */
class FileDownloader(
    private val okHttpClient: OkHttpClient,
    private val namingRule: NamingRule,
    private val downloadLifecycleController: DownloadLifecycleController
) {
    /**
     * Emits the bytes written of each file and completes when all are on the device.
     */
    fun downloadOne(downloadable: Downloadable): Observable<Progress> =
        Observable.concat(DownloadableUtils.collectDownloadables(downloadable)
            .filter { it.url != null }
            .map {
                Observable.create(
                    DownloadObservable(it, downloadable, okHttpClient, BUFFER_SIZE, namingRule, downloadLifecycleController)
                )
            })

    fun getFilePath(downloadable: Downloadable): String? = namingRule.getFilenameFromDownloadable(downloadable)

    private companion object {
        const val BUFFER_SIZE = 8192L
    }
}
