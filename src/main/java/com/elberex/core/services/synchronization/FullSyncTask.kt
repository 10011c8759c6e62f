/*
 * Runs a full synchronization as a blocking task. load registers this object as the listener with
 * the sync service, then blocks the calling thread until one of the sync callbacks completes the
 * deferred, and stores that value in result. Only onSyncError sets error and yields false; the
 * other callbacks yield true.
 */
package com.elberex.core.services.synchronization

import com.elberex.core.app.BaseApp
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.synchronization.tasks.Task
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking

class FullSyncTask : Task<Boolean>, FullSyncListener {

    private val fullSyncService by lazy { BaseApp.application.assembly.getInstance(FullSyncService::class.java) }

    override val name: String
        get() = "full sync task"

    /**
     * Can be completed only once, and later complete calls are ignored, so whichever callback
     * fires first decides the result.
     */
    private val job = CompletableDeferred<Boolean>()

    override fun load(updateContent: Boolean) {
        fullSyncService.sync(this)
        // Blocks until one of the sync callbacks completes the job
        runBlocking {
            result = job.await()
        }
    }

    override var result: Boolean = false
        private set

    override var error: Throwable? = null
        private set

    /**
     * Completes the job with true, as there is nothing to sync.
     */
    override fun onSyncNotNeeded() {
        job.complete(true)
    }

    override fun onSyncFinished() {
        job.complete(true)
    }

    override fun onSyncFailed() {
        job.complete(true)
    }

    override fun onSyncError() {
        error = Throwable("sync error")
        job.complete(false)
    }
}
