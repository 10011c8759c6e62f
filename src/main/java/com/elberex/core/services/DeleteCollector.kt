package com.elberex.core.services

/**
 * Finds files that are no longer needed; collect gives their paths.
 */
fun interface DeleteCollector {
    fun collect(): List<String>
}
