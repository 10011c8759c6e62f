/*
 * A suspending task; onRun receives the CompletableTask passed as back.
 */
package com.elberex.core.services

interface RunnableTask {
    suspend fun onRun(back: CompletableTask)
}
