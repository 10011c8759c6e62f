package com.elberex.core.services

/**
 * Synchronizes every module. The service is itself a listener that tells its own listeners, so
 * without a listener the result reaches those added with addListener.
 */
interface FullSyncService : FullSyncListener {
    /** Whether unsent statistics wait for the next sync. */
    val hasStatistics: Boolean

    fun sync(listener: FullSyncListener = this)

    fun refreshUpdateState(listener: FullSyncListener = this)

    fun addListener(listener: FullSyncListener)

    fun removeListener(listener: FullSyncListener)
}
