package com.elberex.core.services

/**
 * Hears how a full synchronization of every module ended.
 */
interface FullSyncListener {
    fun onSyncFinished()

    fun onSyncNotNeeded()

    fun onSyncFailed()

    fun onSyncError()
}
