package com.elberex.services

import com.elberex.core.services.FullSyncListener
import kotlinx.coroutines.CoroutineScope

/**
 * Reports the state found by refreshUpdateState: unsent statistics mean a sync is needed (shown as
 * a failed sync), otherwise none is.
 */
internal class FullSynchronizationServiceRefreshUpdateStateClosure1x1(
    private val service: FullSynchronizationService,
    private val listener: FullSyncListener
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (service.internalIsUpdated == true) {
            listener.onSyncFailed()
        } else {
            listener.onSyncNotNeeded()
        }
    }
}
