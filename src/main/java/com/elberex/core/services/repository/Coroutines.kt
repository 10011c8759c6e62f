package com.elberex.core.services.repository

import kotlinx.coroutines.Job

/**
 * Runs the builder's execute block in the background and its callbacks on the main thread.
 */
fun <T> runCoroutine(block: RunnableEmitBuilder<T>.() -> Unit): Job = RunnableEmitBuilder<T>().apply(block)()

/**
 * Runs block in the background and reports its result or error to emitter.
 */
fun <T> runCoroutineWithEmitter(emitter: EmitListener<T>, block: suspend (EmitListener<T>) -> T): Job =
    RunnerEmitter<T>().run(emitter, block)

@JvmName("runCoroutineWithThisEmitter")
fun <T> EmitListener<T>.runCoroutineWithEmitter(block: suspend (EmitListener<T>) -> T): Job =
    runCoroutineWithEmitter(this, block)
