/*
 * Logs, in wall-clock milliseconds, how long each metric took. startEvent records a start time per
 * metric, and stopEvent removes that time and logs the difference; attributes are ignored.
 */
package com.elberex.services

import android.util.Log

import com.elberex.core.services.analytics.Metric
import com.elberex.core.services.analytics.PerformanceTracker

class LogcatPerformanceTracker : PerformanceTracker {
    companion object {
        private const val tag = "LogcatPerformanceTracker"
    }

    private val events = mutableMapOf<Metric, Long>()

    override fun startEvent(key: Metric, attrs: Map<String, Any?>) {
        events[key] = System.currentTimeMillis()
    }

    override fun stopEvent(key: Metric, attrs: Map<String, Any?>) {
        // A stop with no matching start logs nothing, and a second start for the same key
        // overwrites the first.
        val startTime = events[key] ?: return
        events.remove(key)
        val duration = System.currentTimeMillis() - startTime
        Log.i(tag, "Performance event: ${key.name} ${key.operation} - $duration ms")
    }
}
