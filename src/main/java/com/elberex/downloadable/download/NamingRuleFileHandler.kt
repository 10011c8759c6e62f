/*
 * Runs one download at a time through FileDownloader and reports start, progress, error,
 * completion, stop and removal to the listeners by posting to the main looper. A shared
 * FileStorageHandlerState holds the paused flag, the set being downloaded and the set deleted
 * while downloading. The downloader's lifecycle lambda reads that state, so pause, remove and
 * delete act only by changing it. The naming rule maps each part with a URL to its file, which
 * isDownloaded, getActualSize and delete all use.
 */
package com.elberex.downloadable.download

import android.os.Handler
import android.os.Looper
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.FileStorageHandler
import com.elberex.downloadable.NamingRule
import com.elberex.downloadable.ProgressListener
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import java.io.File

/**
 * Downloads one downloadable at a time to where the naming rule says and tells the listeners, on
 * the main thread, how it goes.
 */
open class NamingRuleFileHandler(okHttpClient: OkHttpClient, private val namingRule: NamingRule) : FileStorageHandler {

    private val state = FileStorageHandlerState()
    /**
     * The lambda answers true only while nothing is paused, the root is still among the current
     * downloads and it is not marked deleted.
     */
    private val downloader = FileDownloader(okHttpClient, namingRule, DownloadLifecycleController { root ->
        !state.isPaused && state.isCurrentlyDownloading(root) && !state.isDeleted(root)
    })
    private val mainHandler = Handler(Looper.getMainLooper())
    private var listeners: List<ProgressListener> = emptyList()
    private var current: Disposable? = null

    override fun setListeners(listeners: List<ProgressListener>) {
        this.listeners = listeners
    }

    private fun notify(event: (ProgressListener) -> Unit) {
        // The listener list is read when the posted block runs, not when notify is called, and it
        // is copied before the loop.
        mainHandler.post { listeners.toList().forEach(event) }
    }

    override fun download(downloadable: Downloadable) {
        state.isPaused = false
        state.removeFromDeleted(downloadable)
        state.addToCurrent(downloadable)
        // Negative sizes count as zero. For example, parts sized 300, -1 and 700 give a total of
        // 1000.
        val total = DownloadableUtils.collectDownloadables(downloadable)
            .filter { it.url != null && it.neededForSizeCalculation() }
            .sumOf { it.size.coerceAtLeast(0) }
        var done = 0L
        var fileBytes = 0L
        notify { it.onStart(downloadable) }
        // Only one subscription is held, so starting another download disposes the previous one's
        // callbacks.
        current?.dispose()
        current = downloader.downloadOne(downloadable)
            .subscribeOn(Schedulers.io())
            .subscribe({ progress ->
                // progress counts the bytes of the file being written; a smaller count starts a new file
                if (progress.bytes < fileBytes) done += fileBytes
                fileBytes = progress.bytes
                // For example, with a total of 1000, the first file reaches 300. The next file
                // then reports 50, which moves 300 into done, so the percent is (300+50)*100/1000
                // = 35. A total of 0 keeps the percent at 0.
                val percent = if (total > 0) ((done + fileBytes) * 100 / total).toInt().coerceIn(0, 100) else 0
                notify { it.onProgress(downloadable, percent) }
            }, { error ->
                state.removeFromCurrent(downloadable)
                notify { it.onError(downloadable, error) }
            }, {
                state.removeFromCurrent(downloadable)
                notify { it.onComplete(downloadable) }
            })
    }

    override fun pause() {
        // Pausing only sets the flag, which the downloader's lambda then sees. onStop goes out for
        // each current download.
        state.isPaused = true
        state.current.toList().forEach { downloadable -> notify { it.onStop(downloadable) } }
    }

    override fun isPaused(): Boolean = state.isPaused

    override fun remove(downloadable: Downloadable) {
        // Remove acts only on a running download. It leaves the files on disk.
        if (state.isCurrentlyDownloading(downloadable)) {
            state.removeFromCurrent(downloadable)
            notify { it.onRemove(downloadable) }
        }
    }

    override fun delete(downloadable: Downloadable) {
        // The deleted mark is set only while the download runs. The files and the notice are
        // handled either way.
        if (state.isCurrentlyDownloading(downloadable)) state.addDeletedDownloadable(downloadable)
        files(downloadable).forEach { it.delete() }
        // the listeners (the downloads list, the downloads table) hear that the material is gone
        notify { it.onRemove(downloadable) }
    }

    override fun isCurrentlyDownloading(downloadable: Downloadable): Boolean = state.isCurrentlyDownloading(downloadable)

    override fun isDownloaded(downloadable: Downloadable?): Boolean {
        downloadable ?: return false
        val parts = DownloadableUtils.collectDownloadables(downloadable).filter { it.url != null }
        return parts.isNotEmpty() && parts.all { part ->
            val file = File(namingRule.getFilenameFromDownloadable(part) ?: return@all false)
            // A part with no filename fails. A part with a positive size needs an exact length
            // match. The whole result is false when no part has a URL, and while the download
            // runs.
            file.exists() && (part.size <= 0 || file.length() == part.size)
        } && !state.isCurrentlyDownloading(downloadable)
    }

    /**
     * Only files that exist are summed, so a partial download counts the bytes written so far.
     */
    override fun getActualSize(downloadable: Downloadable): Long = files(downloadable).filter { it.exists() }.sumOf { it.length() }

    /**
     * Parts without a URL, or without a filename from the rule, are left out.
     */
    private fun files(downloadable: Downloadable): List<File> =
        DownloadableUtils.collectDownloadables(downloadable)
            .filter { it.url != null }
            .mapNotNull { namingRule.getFilenameFromDownloadable(it)?.let(::File) }
}
