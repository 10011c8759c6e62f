package com.elberex.services

/**
 * A periodic background job that schedules itself with WorkManager.
 */
interface Work {
    fun schedule()
}
