/*
 * Hands a list of tasks to one background thread, runs them in order, and posts onStart, one
 * onProgress per task and onComplete to the main thread. An atomic flag lets one run proceed at a
 * time; it is cleared in a finally block before onComplete is posted.
 */
package com.elberex.core.services.synchronization

import android.os.Handler
import android.os.Looper
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.synchronization.tasks.Task
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs the tasks of a startup load one after another on a background thread and reports each to
 * the listener. A load asked for while one runs is ignored.
 */
class CoreSynchronizationService(
    private val authInteractor: AuthInteractor,
    private val authStorage: AuthStorage
) {
    private val started = AtomicBoolean(false)
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun isStarted(): Boolean = started.get()

    fun sync(tasks: List<Task<Boolean>>, listener: SyncProgressListener) {
        if (!started.compareAndSet(false, true)) return
        mainHandler.post { listener.onStart() }
        executor.execute {
            val errors = mutableListOf<Throwable>()
            try {
                tasks.forEachIndexed { index, task ->
                    try {
                        task.load(true)
                        // A task may fail without throwing; its reported error is collected like a
                        // thrown one, and the loop goes on to the next task.
                        task.error?.let { errors += it }
                    } catch (e: Exception) {
                        errors += e
                    }
                    // Posted for failed tasks too; with three tasks the listener sees done 1, 2
                    // and 3 of total 3.
                    mainHandler.post { listener.onProgress(task, index + 1, tasks.size) }
                }
            } finally {
                started.set(false)
                mainHandler.post { listener.onComplete(errors) }
            }
        }
    }
}
