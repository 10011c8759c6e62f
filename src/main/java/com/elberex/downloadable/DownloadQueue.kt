/*
 * Holds download requests as a list ordered by each entry's order value, mirrors it to
 * itemsStorage, and drives fileStorageHandler so that the first entry not paused by the user is
 * the one handed over for downloading. On construction it registers its own progress listener with
 * the handler and reloads the saved list. Calls such as download, pause, itemCompleted and remove
 * change the list, save the change, and then start whichever entry comes next. Two items count as
 * the same when their id and type both match.
 */
package com.elberex.downloadable

import java.util.LinkedList
import java.util.Queue

open class DownloadQueue(
        private val itemsStorage: DownloadQueueStorage,
        private val fileStorageHandler: FileStorageHandler
) {

    /**
     * Re-sorted by ascending order after each insertion, so a lower order runs earlier.
     */
    private val downloadQueue = LinkedList<QueueDownloadable>()
    private val progressListeners = mutableListOf<ProgressListener>()

    /**
     * The listener is registered before the restore, because the restore already calls into the
     * handler.
     */
    init {
        initializeListener()
        restoreQueueFromStorage()
    }

    private fun initializeListener() {
        progressListeners.clear()
        progressListeners.add(DownloadQueueProgressListener(this))
        fileStorageHandler.setListeners(progressListeners)
    }

    /**
     * Chooses the order value: a user-paused entry being re-added goes one after the current item,
     * so current 1000 becomes 1001. When the handler is paused or nothing is queued, it goes one
     * before the current item, so 1000 becomes 999, or takes the current time if nothing is
     * queued. Any other item takes the current time and sorts behind older entries.
     */
    fun download(downloadable: Downloadable) {
        val currentItem = getNextItem()
        val isPaused = isPaused
        // An item the handler is already running stays where it is, with its progress kept.
        if (!isPaused && fileStorageHandler.isCurrentlyDownloading(downloadable)) return
        val startImmediately = isPaused || currentItem == null
        val isAddedAsPausedByUser = downloadQueue.firstOrNull { downloadableEquals(it, downloadable) }?.isPausedByUser ?: false
        val orderChanged = isAddedAsPausedByUser || startImmediately

        val order: Long?

        if (orderChanged) {
            order = when {
                currentItem != null && !currentItem.isPausedByUser && !startImmediately -> currentItem.order + 1
                currentItem != null -> currentItem.order - 1
                else -> null
            } ?: System.currentTimeMillis()
        } else {
            order = System.currentTimeMillis()
        }

        addToQueue(
                downloadable = downloadable,
                order = order,
                orderChanged = orderChanged
        )

        if (startImmediately) start(downloadable)
    }

    /**
     * Takes one less than the current item's order, so current 500 gives 499, and stops the
     * current item so the new one sorts and runs first.
     */
    fun downloadImmediately(downloadable: Downloadable) {
        val currentItem = getNextItem()
        val order = currentItem?.let {
            val lastOrder = it.order - 1
            stop(it)
            lastOrder
        } ?: System.currentTimeMillis()

        addToQueue(
                downloadable = downloadable,
                order = order
        )

        start(downloadable)
    }

    /**
     * Any equal entry is dropped from the list, the storage and the handler before the new wrapper
     * is added. onQueued fires only for new items or changed orders. In the base class, isPaused
     * reaches createQueueDownloadable but is not used there.
     */
    private fun addToQueue(downloadable: Downloadable,
                           order: Long = System.currentTimeMillis(),
                           orderChanged: Boolean = false,
                           isPaused: Boolean = false) {
        val queueDownloadable = createQueueDownloadable(downloadable, order, isPaused) ?: return
        val isAlreadyInQueue = removeFromQueue(queueDownloadable)

        downloadQueue.add(queueDownloadable)
        itemsStorage.add(queueDownloadable)

        if (downloadQueue.size > 1) downloadQueue.sortBy { it.order }
        if (!isAlreadyInQueue || orderChanged) progressListeners.forEach { it.onQueued(queueDownloadable.originalDownloadable) }
    }

    /**
     * Storage and handler removal happen whether or not a list entry matched; only the list match
     * is returned.
     */
    private fun removeFromQueue(downloadable: Downloadable): Boolean {
        val isAlreadyInQueue = downloadQueue.removeAll { downloadableEquals(it, downloadable) }
        itemsStorage.remove(Key.of(downloadable))
        fileStorageHandler.remove(downloadable)

        return isAlreadyInQueue
    }

    /**
     * Skips only an item the handler is already running unpaused; anything else goes to
     * handler.download.
     */
    fun start(downloadable: Downloadable) {
        val downloading = fileStorageHandler.isCurrentlyDownloading(downloadable)

        if (downloading && !isPaused) return

        fileStorageHandler.download(downloadable)
    }

    fun pause(downloadable: Downloadable?) {

        val exactCurrentItem = downloadQueue.firstOrNull { downloadableEquals(it, downloadable) && !it.isPausedByUser }
        // a null argument pauses whatever item is currently next in line
        val currentItem = getNextItem().takeIf { it == exactCurrentItem || downloadable == null }

        // Only the item that is next in line affects the handler: if no other entry is runnable
        // the handler pauses, otherwise the paused item is stopped and the next one starts.
        if (currentItem != null) {
            currentItem.isPausedByUser = true
            itemsStorage.add(currentItem)
            val nextItem = getNextItem()

            if (nextItem == null || nextItem == currentItem) {
                fileStorageHandler.pause()
            } else {
                stop(currentItem.originalDownloadable)
                start(nextItem.originalDownloadable)
            }
        } else {
            // An entry further back is only flagged, so it is skipped when its turn comes.
            exactCurrentItem?.isPausedByUser = true
        }
    }

    /**
     * Leaves the list untouched; only the handler stops and forgets the item.
     */
    fun stop(downloadable: Downloadable) {
        fileStorageHandler.pause()
        fileStorageHandler.remove(downloadable)
    }

    fun itemCompleted(downloadable: Downloadable) {
        removeFromQueue(downloadable)
        val nextItem = getNextItem()

        nextItem?.let { start(it.originalDownloadable) }
    }

    fun itemError(downloadable: Downloadable, throwable: Throwable) {
        // An error is handled as a user pause, so the item stays queued but is skipped.
        pause(downloadable)
    }

    fun remove(downloadable: Downloadable) {
        removeFromQueue(downloadable)
        val nextItem = getNextItem()

        nextItem?.let { start(it.originalDownloadable) }

    }

    /**
     * Files are deleted through the handler first; remove then also starts the next runnable
     * entry.
     */
    fun delete(downloadable: Downloadable) {
        fileStorageHandler.delete(downloadable)
        remove(downloadable)
    }

    fun addProgressListener(listener: ProgressListener) {
        progressListeners += listener
    }

    fun removeProgressListener(listener: ProgressListener) {
        progressListeners -= listener
    }

    /**
     * Unlike getNextItem, this returns the head even when the user paused it.
     */
    fun getCurrentItem(): QueueDownloadable? = downloadQueue.firstOrNull()

    /**
     * Skips the first `from` entries: with 5 entries and from 2, it searches the last 3. A `from`
     * above size makes takeLast throw.
     */
    fun getNextItem(from: Int = 0): QueueDownloadable? = downloadQueue.takeLast(downloadQueue.size - from).firstOrNull { !it.isPausedByUser }

    val isPaused: Boolean
        get() = fileStorageHandler.isPaused()

    /**
     * The checks run in this order: downloaded, then running as the next item, then queued, and
     * NONE if none apply.
     */
    fun getDownloadStatus(downloadable: Downloadable?): DownloadStatus {

        if (isDownloaded(downloadable)) return DownloadStatus.DOWNLOADED

        val nextItem = getNextItem()

        if (downloadableEquals(nextItem, downloadable) && fileStorageHandler.isCurrentlyDownloading(downloadable)) {

            return if (isPaused) DownloadStatus.PAUSED else DownloadStatus.DOWNLOADING
        }

        downloadQueue.firstOrNull { downloadableEquals(it, downloadable) }?.let {
            return if (it.isPausedByUser) {
                DownloadStatus.PAUSED
            } else {
                DownloadStatus.IN_QUEUE
            }
        }

        return DownloadStatus.NONE
    }

    /**
     * Needs an exact type match, so a null type matches only entries whose type is null.
     */
    fun getDownloadableFromQueue(id: Int, type: String?): Downloadable? = downloadQueue.firstOrNull { it.id == id && it.type == type }?.originalDownloadable

    fun getDownloadableFromQueue(downloadable: Downloadable): Downloadable? = downloadQueue.firstOrNull { downloadableEquals(it, downloadable) }?.originalDownloadable

    private fun restoreQueueFromStorage() {

        val items = itemsStorage.getAll()

        downloadQueue.addAll(
                items.sortedBy { it.order }
        )

        // The first runnable entry is started and paused at once, so the handler holds it without
        // downloading.
        getNextItem()
                ?.takeIf { it.originalDownloadable != null }
                ?.let {
                    start(it.originalDownloadable)
                    fileStorageHandler.pause()
                }
    }

    private fun saveQueueToStorage() {
        itemsStorage.addList(downloadQueue)
    }

    /**
     * Returns a new list, so changing it leaves the queue unchanged.
     */
    fun getQueue(): Queue<Downloadable> = LinkedList(downloadQueue.map { it.originalDownloadable })

    protected open fun createQueueDownloadable(downloadable: Downloadable, order: Long, isPaused: Boolean):
            QueueDownloadable? = if (downloadable is SimpleQueueDownloadable && downloadable.originalDownloadable == null) null else SimpleQueueDownloadable(downloadable, order)

    fun isDownloaded(downloadable: Downloadable?) =
            fileStorageHandler.isDownloaded(downloadable)

    fun getActualProgress(downloadable: Downloadable): Int {
        val size = fileStorageHandler.getActualSize(downloadable)
        // Truncated percentage: 250 of 1000 gives 25.
        return (size.toFloat() / downloadable.size * 100f).toInt()
    }

    /**
     * Two null arguments count as equal.
     */
    private fun downloadableEquals(d1: Downloadable?, d2: Downloadable?): Boolean = d1?.id == d2?.id && d1?.type == d2?.type
}
