/*
 * Runs every EmitListener callback in a coroutine on the main dispatcher, so callers can report
 * from any thread.
 */
package com.elberex.core.services.repository

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Inner implementation of builder pattern for [EmitListener], as an extension of [EmitBuilder],
 * which call every callback in main/UI thread
 */
open class MainThreadEmitBuilder<T> : EmitBuilder<T>(), CoroutineScope {
    /**
     * Recomputed on each read, pairing the main dispatcher with a new SupervisorJob, so these
     * coroutines share no parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    override fun build() = object : EmitListener<T> {

        // Returns once the coroutine is launched, without waiting, so the callback may run after
        // the caller continues.
        override suspend fun onStart() {
            launch(coroutineContext) { start?.invoke() }
        }

        override suspend fun onSuccess(result: T, source: Source) {
            launch(coroutineContext) { success?.invoke(result, source) }
        }

        override suspend fun onError(e: Throwable) {
            launch(coroutineContext) { error?.invoke(e) }
        }

        override suspend fun onCompleted() {
            launch(coroutineContext) { completed?.invoke() }
        }

    }
}
