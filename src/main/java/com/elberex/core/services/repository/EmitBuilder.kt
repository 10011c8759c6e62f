/*
 * Collects optional suspend callbacks through chained setters and turns them into an EmitListener.
 * The built listener reads this builder's fields rather than copies, so callbacks set after build
 * are still used.
 */
package com.elberex.core.services.repository

/**
 * Inner implementation of builder pattern for [EmitListener]
 */
open class EmitBuilder<T> {

    var start: (suspend () -> Unit)? = null
    var success: (suspend (T, Source) -> Unit)? = null
    var error: (suspend (Throwable) -> Unit)? = null
    var completed: (suspend () -> Unit)? = null

    /**
     * Returns this so setters chain; calling it again replaces the earlier callback.
     */
    open fun onStart(start: suspend () -> Unit): EmitBuilder<T> {
        this.start = start
        return this
    }

    open fun onSuccess(success: suspend (T, Source) -> Unit): EmitBuilder<T> {
        this.success = success
        return this
    }

    open fun onError(error: suspend (Throwable) -> Unit): EmitBuilder<T> {
        this.error = error
        return this
    }

    open fun onCompleted(completed: suspend () -> Unit): EmitBuilder<T> {
        this.completed = completed
        return this
    }

    /**
     * Each listener method reads the current field when called and does nothing, returning Unit,
     * when that callback is unset.
     */
    open fun build() = object : EmitListener<T> {
        override suspend fun onStart() = start?.invoke() ?: Unit

        override suspend fun onSuccess(result: T, source: Source) =
                success?.invoke(result, source) ?: Unit

        override suspend fun onError(e: Throwable) =
                error?.invoke(e) ?: Unit

        override suspend fun onCompleted() = completed?.invoke() ?: Unit
    }
}
