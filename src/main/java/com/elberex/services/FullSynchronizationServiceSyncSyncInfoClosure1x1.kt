package com.elberex.services

import kotlinx.coroutines.CoroutineScope

/**
 * Wraps the service's syncInfo step as a suspend function value; the coroutine scope argument is not
 * used.
 */
internal class FullSynchronizationServiceSyncSyncInfoClosure1x1(
    private val service: FullSynchronizationService
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        return service.syncInfo()
    }
}
