package com.elberex.core.data

/**
 * A moment, kept in milliseconds.
 */
class TimestampComponent(timestamp: Number) {
    val timeMs: Long = timestamp.toLong()
}
