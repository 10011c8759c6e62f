package com.elberex.core.services.repository

import kotlinx.coroutines.Job

/**
 * extension of [MainThreadEmitBuilder] with additional callback [execute], which build
 * [EmitListener] interface, call executing and launch it
 * has [invoke] to build all callbacks from [EmitListener] and launch executing
 */
class RunnableEmitBuilder<T> : MainThreadEmitBuilder<T>() {

    /**
     * Set by execute; receives the built listener and produces the result.
     */
    private var executable: (suspend (EmitListener<T>) -> T)? = null

    fun execute(runnable: suspend (EmitListener<T>) -> T) = apply { executable = runnable }

    /**
     * Overrides narrow the return type so chaining keeps RunnableEmitBuilder; the casts hold
     * because super returns this.
     */
    override fun onStart(start: suspend () -> Unit): RunnableEmitBuilder<T> =
            super.onStart(start) as RunnableEmitBuilder<T>

    override fun onError(error: suspend (Throwable) -> Unit): RunnableEmitBuilder<T> =
            super.onError(error) as RunnableEmitBuilder<T>

    override fun onCompleted(completed: suspend () -> Unit): RunnableEmitBuilder<T> =
            super.onCompleted(completed) as RunnableEmitBuilder<T>

    override fun onSuccess(success: suspend (T, Source) -> Unit): RunnableEmitBuilder<T> =
            super.onSuccess(success) as RunnableEmitBuilder<T>

    /**
     * Throws IllegalStateException if execute was never called; otherwise builds the main-thread
     * listener and starts the executable, returning its Job.
     */
    operator fun invoke(): Job {
        val executable = executable
                ?: throw IllegalStateException("add execute method to RunnableEmitBuilder")

        return RunnerEmitter<T>().run(build(), executable)
    }
}
