package com.elberex.core.services

/**
 * Given to a running task; the task calls complete when it is done, so the next one may start.
 */
interface CompletableTask {
    fun complete()
}
