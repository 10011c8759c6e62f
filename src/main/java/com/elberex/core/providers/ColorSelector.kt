package com.elberex.core.providers

/**
 * The colour resource of a deadline status.
 */
fun interface ColorSelector {
    fun getColor(statusDeadline: String): Int
}
