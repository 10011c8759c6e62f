/*
 * Sends each start and stop to every tracker in list order, with the same Metric and attributes
 * map; being a PerformanceTracker itself, it can stand in for one.
 */
package com.elberex.core.services.analytics

/**
 * Sends each performance event to every tracker.
 */
class PerformanceManager(private val trackers: List<PerformanceTracker>) : PerformanceTracker {
    override fun startEvent(key: Metric, attrs: Map<String, Any?>) = trackers.forEach { it.startEvent(key, attrs) }

    override fun stopEvent(key: Metric, attrs: Map<String, Any?>) = trackers.forEach { it.stopEvent(key, attrs) }
}
