/*
 * Wraps a downloadable with its queue order and pause flag, in memory only, and passes each
 * Downloadable property through to it.
 */
package com.elberex.downloadable

/**
 * A queue entry kept in memory only.
 */
class SimpleQueueDownloadable(
    private val downloadable: Downloadable?,
    private val order: Long,
    private var pausedByUser: Boolean = false
) : QueueDownloadable {
    /**
     * With no wrapped downloadable, id reads 0, size reads 0, url and inner content are null, and
     * no size calculation is needed.
     */
    override val type: String get() = downloadable?.type.orEmpty()
    override val id: Int get() = downloadable?.id ?: 0
    override val url: String? get() = downloadable?.url
    override val size: Long get() = downloadable?.size ?: 0

    override fun getInnerContent(): List<Downloadable>? = downloadable?.getInnerContent()

    override fun neededForSizeCalculation(): Boolean = downloadable?.neededForSizeCalculation() ?: false

    override fun getOrder(): Long = order

    override fun isPausedByUser(): Boolean = pausedByUser

    /**
     * The pause flag is the only state that changes after construction.
     */
    override fun setPausedByUser(pausedByUser: Boolean) {
        this.pausedByUser = pausedByUser
    }

    override fun getOriginalDownloadable(): Downloadable? = downloadable
}
