/*
 * Runs a suspend action in the caller's scope and reports its progress through optional callbacks
 * on the main dispatcher. Status RUNNING comes first. After that, either DONE, onSuccess and
 * onComplete run, or ERROR, onError and onComplete run, in that order. Each callback is read only
 * when its turn comes, and a null one is skipped.
 */
package com.elberex.core.experemental.usecase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException

/**
 * The result of an action run in a coroutine. The callbacks run on the main thread, so they may be
 * set after the action has started.
 */
class ResultAsync<T> private constructor() {

    var onError: ((Exception) -> Unit)? = null
    var onSuccess: ((T) -> Unit)? = null
    var onComplete: (() -> Unit)? = null
    var onStatusChange: ((AsyncStatus) -> Unit)? = null

    companion object {
        /**
         * Returns the holder right away, while the launched coroutine keeps working.
         */
        fun <T> with(scope: CoroutineScope, action: suspend () -> T): ResultAsync<T> {
            val result = ResultAsync<T>()
            scope.launch {
                withContext(Dispatchers.Main) { result.onStatusChange?.invoke(AsyncStatus.RUNNING) }
                try {
                    val data = action()
                    withContext(Dispatchers.Main) {
                        result.onStatusChange?.invoke(AsyncStatus.DONE)
                        result.onSuccess?.invoke(data)
                        result.onComplete?.invoke()
                    }
                } catch (e: CancellationException) {
                    // Rethrown so that a cancelled coroutine ends as cancelled instead of
                    // reporting ERROR; no further callbacks run.
                    throw e
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        result.onStatusChange?.invoke(AsyncStatus.ERROR)
                        result.onError?.invoke(e)
                        result.onComplete?.invoke()
                    }
                }
            }
            return result
        }
    }
}
