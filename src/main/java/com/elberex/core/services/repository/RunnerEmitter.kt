/*
 * Runs a suspending block in a new coroutine on the IO dispatcher and reports to an EmitListener:
 * first onStart, then onSuccess tagged NETWORK or onError, and onCompleted in every case.
 */
package com.elberex.core.services.repository

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class RunnerEmitter<T> : CoroutineScope {

    /**
     * The getter builds a fresh SupervisorJob on every read, so launched coroutines share no
     * parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()

    fun run(emitListener: EmitListener<T>, runnable: suspend (emitListener: EmitListener<T>) -> T): Job = launch {
        emitListener.onStart()
        try {
            val result = runnable(emitListener)
            emitListener.onSuccess(result, Source.NETWORK)
        } catch (ex: Throwable) {
            emitListener.onError(ex)
        } finally {
            emitListener.onCompleted()
        }
    }
}
