package com.elberex.core.services.synchronization

import com.elberex.core.services.synchronization.tasks.Task

/**
 * Hears the course of a startup load, on the main thread; every callback is optional.
 */
interface SyncProgressListener {
    fun onStart() {}

    /** A task ended; done of total tasks have run. */
    fun onProgress(task: Task<*>, done: Int, total: Int) {}

    /** Every task has run; errors holds what failed. */
    fun onComplete(errors: List<Throwable>) {}
}
