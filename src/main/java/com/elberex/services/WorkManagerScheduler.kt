package com.elberex.services

/**
 * Schedules the app's periodic background jobs; called on every start (each job keeps an already
 * scheduled request).
 */
class WorkManagerScheduler {

    private val works: List<Work> = listOf(DeleteWork())

    fun schedule() {
        works.forEach { it.schedule() }
    }
}
