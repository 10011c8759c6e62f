/*
 * Schedules the file deletion worker as unique periodic work, every 20 minutes in tester debug
 * builds and every 24 hours otherwise.
 */
package com.elberex.services

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.elberex.core.app.BaseApp
import com.elberex.core.utils.DebugChecker
import java.util.concurrent.TimeUnit

class DeleteWork : Work {

    private val debugChecker: DebugChecker by lazy {
        BaseApp.getApplication().assembly
                .getInstance(DebugChecker::class.java)
    }

    override fun schedule() {
        val workManager = WorkManager.getInstance(BaseApp.getApplication())

        val workRequest = if (debugChecker.isDebugForTesters()) {
            // The 300000 ms flex is five minutes, so each run may happen in the last five minutes
            // of its period, for example between minute 15 and 20.
            PeriodicWorkRequestBuilder<DeleteFilesWorker>(20, TimeUnit.MINUTES, 300000, TimeUnit.MILLISECONDS).build()
        } else {
            PeriodicWorkRequestBuilder<DeleteFilesWorker>(24, TimeUnit.HOURS, 300000, TimeUnit.MILLISECONDS).build()
        }

        // KEEP leaves an already enqueued job in place, so scheduling again neither resets its
        // timer nor changes its interval.
        workManager.enqueueUniquePeriodicWork(DELETE_FILES_WORKER, ExistingPeriodicWorkPolicy.KEEP, workRequest)
    }

    companion object {
        const val DELETE_FILES_WORKER = "delete_files"
    }

}
