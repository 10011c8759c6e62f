/*
 * Gives learning program screens access to downloads, network state and free storage. Every
 * download call goes through a download service binder fetched lazily from the application
 * assembly. The first fetch also registers an internal progress listener on that binder. The
 * internal listener forwards events to whichever single external listener is registered at the
 * time, and registering a new one replaces the previous one.
 */
package com.elberex.learningprograms

import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.elberex.core.app.BaseApp
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import com.elberex.screens.android.module.interactor.ContextInteractorService
import javax.inject.Inject

class LearnProgramContextInteractorService @Inject constructor(context: Context) :
    ContextInteractorService(context) {
    private var internalBinder: DownloadServiceBinder? = null
    var progressListener: ProgressListener? = null
    private val networkStateProvider: NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    /**
     * Forwards every event except onQueued to the external listener, and does nothing while none
     * is registered. Errors are also printed before they are forwarded.
     */
    private val listener: ProgressListener = object : ProgressListener {
        override fun onStart(downloadable: Downloadable?) {
            progressListener?.onStart(downloadable)
        }

        override fun onQueued(downloadable: Downloadable?) {

        }

        override fun onComplete(downloadable: Downloadable?) {
            progressListener?.onComplete(downloadable)
        }

        override fun onStop(downloadable: Downloadable?) {
            progressListener?.onStop(downloadable)
        }

        override fun onProgress(downloadable: Downloadable?, progress: Int) {
            progressListener?.onProgress(downloadable, progress)
        }

        override fun onRemove(downloadable: Downloadable?) {
            progressListener?.onRemove(downloadable)
        }

        override fun onError(downloadable: Downloadable?, throwable: Throwable?) {
            throwable?.printStackTrace()
            progressListener?.onError(downloadable, throwable)
        }
    }

    fun isLoaded(downloadable: Downloadable?) = binder.isDownloaded(downloadable)

    fun registerDownloadProgressListener(listener: ProgressListener) {
        this.progressListener = listener
    }

    /**
     * Clears the current listener only when it is the one passed.
     */
    fun unregisterDownloadProgressListener(listener: ProgressListener) {
        if (progressListener == listener) progressListener = null
    }

    fun getDownloadStatus(sdDownloadable: Downloadable?): DownloadStatus = binder.getStatus(sdDownloadable)

    fun getActualProgressForDownloadable(downloadable: Downloadable?) = binder.getActualProgress(downloadable)

    /**
     * Pauses the given download; without one, every download is paused.
     */
    fun cancelDownload(downloadable: Downloadable?) = if (downloadable != null) binder.pause(downloadable) else binder.pause()

    fun removeLearningProgram(downloadable: Downloadable?) = binder.delete(downloadable)

    /**
     * Compares free bytes on the data partition with size. For example, 4096-byte blocks times
     * 1,000 available blocks gives 4,096,000 bytes, so a size of exactly 4,096,000 returns false
     * because the check is strict.
     */
    fun hasFreeSpace(size: Long): Boolean {
        val stat = StatFs(Environment.getDataDirectory().getPath())
        val bytesAvailable = stat.blockSizeLong * stat.availableBlocksLong
        return bytesAvailable > size
    }

    fun downloadLearnPrograms(downloadable: Downloadable?) = binder.addDownloadable(downloadable)

    /**
     * Deletes the queued entry that matches the given item's id and type, rather than the passed
     * instance itself. A null item does nothing.
     */
    fun removeDownloadableFromQueue(downloadable: Downloadable?) {
        downloadable?.let {
            binder.delete(binder.getDownloadableFromQueue(it.id, it.type))
        }
    }

    fun isOnline(): Boolean = networkStateProvider.isConnected()

    fun getDownloadableFromQueue(id: Int, key: String) = binder.getDownloadableFromQueue<Downloadable>(id, key)

    /**
     * Returns the quality of the queued entry when that entry equals the given item. Otherwise it
     * returns the first quality, in the item's own order, whose variant is downloaded, downloading
     * or paused. If none is, it returns an empty string.
     */
    fun getDownloadedQuality(downloadable: QualityDownloadable): String {
        val queued = getDownloadableFromQueue(downloadable.id, downloadable.type)
        if (queued == downloadable && queued is QualityDownloadable) return queued.quality
        downloadable.qualities.forEach {
            val dForQuality = downloadable.getForQuality(it)
            val status = getDownloadStatus(dForQuality)
            if (status == DownloadStatus.DOWNLOADED || status == DownloadStatus.DOWNLOADING || status == DownloadStatus.PAUSED) {
                return it
            }
        }
        return ""
    }

    /**
     * Fetches the binder only once and adds the forwarding listener right after caching it. This
     * way the listener is attached to the binder a single time, no matter how many calls go
     * through this getter.
     */
    private val binder: DownloadServiceBinder get() {
        var b = internalBinder
        if (b == null) {
            b = BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java)
            internalBinder = b
            b.addProgressListener(listener)
        }
        return b
    }

    fun downloadImmediately(downloadable: Downloadable) {
        binder.downloadImmediately(downloadable)
    }
}
