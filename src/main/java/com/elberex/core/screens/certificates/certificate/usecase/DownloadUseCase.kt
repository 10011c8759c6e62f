/*
 * Downloads an API file to a path chosen by a certificate naming rule and returns that path.
 * execute reuses a file already on disk when its length matches the reported size or overwriting
 * is off. Otherwise it checks connectivity, deletes the old copy and runs the downloader's
 * progress stream synchronously. Listener callbacks are posted to the main scope, and the finished
 * file's length is checked against the reported size.
 */
package com.elberex.core.screens.certificates.certificate.usecase

import android.content.Context
import com.elberex.common_utils.usecase.UseCase
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.CertificateNamingRule
import com.elberex.downloadable.ProgressListener
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.FileDownloader
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

class DownloadUseCase(
    val networkStateProvider: NetworkStateProvider
) : UseCase<DownloadUseCase.Arguments, String>() {

    class Arguments(
        val file: ApiFile,
        val listener: ProgressListener?,
        val override: Boolean = true
    )

    private val mainScope = MainScope()

    /**
     * One downloader, built from the app assembly's HTTP client and context, is shared by every
     * execute call.
     */
    private val fileDownloadHandler = FileDownloader(
        BaseApp.getApplication().assembly.getInstance(OkHttpClient::class.java),
        CertificateNamingRule(BaseApp.getApplication().assembly.getInstance(Context::class.java)),
        DownloadLifecycleController.AlwaysActual()
    )

    override suspend fun execute(args: Arguments): String {
        val downloadable = ApiFileDownloadable(args.file)
        val path = fileDownloadHandler.getFilePath(downloadable)
        val existedFile = File(path)
        /**
         * For example, a 2048-byte file on disk with a reported size of 2048 is returned without a
         * request; with override false, any existing file is returned whatever its length.
         */
        if (existedFile.exists() && (existedFile.length() == args.file.size || !args.override)) {
            return path!!
        }
        /**
         * Reached only when no usable copy exists, so being offline fails the call instead of
         * returning a stale path.
         */
        if (!networkStateProvider.isConnected()) {
            throw IllegalStateException("Connection error")
        }
        /**
         * Clears a stale or wrong-sized copy so the later length check sees only bytes from this
         * download.
         */
        existedFile.delete()
        try {
            // throttleFirst passes only the first progress event in each 200 ms window, and
            // blockingForEach holds the calling thread until the stream ends, rethrowing any
            // stream error into the catch below.
            fileDownloadHandler.downloadOne(downloadable)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .doOnSubscribe {
                    val listener = args.listener
                    if (listener != null) {
                        mainScope.launch {
                            listener.onStart(downloadable)
                        }
                    }
                }
                .doOnError {
                    val listener = args.listener
                    if (listener != null) {
                        mainScope.launch {
                            listener.onError(
                                downloadable,
                                it
                            )
                        }
                    }
                }
                .doOnComplete {
                    val listener = args.listener
                    if (listener != null) {
                        mainScope.launch {
                            listener.onComplete(downloadable)
                        }
                    }
                }
                .blockingForEach { downloadProgress ->
                    val listener = args.listener
                    if (listener != null) {
                        mainScope.launch {
                            // Truncated percentage of the reported size read so far; 512 of 2048
                            // bytes gives 25.
                            val progress =
                                (downloadProgress.read.toFloat() / args.file.size.toFloat() * 100f).toInt()
                            listener.onProgress(downloadable, progress)
                        }
                    }
                }
        } catch (ex: Throwable) {
            // A failed download leaves no partial file behind, and its error reaches the caller.
            ex.printStackTrace()
            existedFile.delete()
            throw ex
        }
        // A reported size of 1 only requires the file to be non-empty
        if (existedFile.length() != args.file.size && (existedFile.length() <= 0 || args.file.size != 1L)) {
            throw IllegalStateException("file is corrupted")
        }
        return path!!
    }
}
