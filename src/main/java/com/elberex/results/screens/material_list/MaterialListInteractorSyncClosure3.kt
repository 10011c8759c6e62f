/*
 * Connects a synchronization listener to a coroutine: the deferred completes with Unit when the
 * update ends, or exceptionally with the reported error, so awaiting code resumes or throws.
 */
package com.elberex.results.screens.material_list

import com.elberex.core.services.synchronization.EmptyUpdateListener
import kotlinx.coroutines.CompletableDeferred

class MaterialListInteractorSyncClosure3 internal constructor(
        private val syncJob: CompletableDeferred<Unit>
) : EmptyUpdateListener()
{
    override fun onEndUpdate()
    {
        super.onEndUpdate()
        syncJob.complete(Unit)
    }

    override fun onError(e: Exception)
    {
        super.onError(e)
        syncJob.completeExceptionally(e)
    }
}
