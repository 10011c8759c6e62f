/*
 * Metric timing contract: start and stop take an attribute map. The pair overloads build one with
 * mapOf, where a repeated key keeps its last value.
 */
package com.elberex.core.services.analytics

interface PerformanceTracker {
    fun startEvent(key: Metric, attrs: Map<String, Any?> = emptyMap())
    fun startEvent(key: Metric, vararg attrs: Pair<String, Any?>) = startEvent(key, mapOf(*attrs))

    fun stopEvent(key: Metric, attrs: Map<String, Any?>)
    fun stopEvent(key: Metric, vararg attrs: Pair<String, Any?>) = stopEvent(key, mapOf(*attrs))
}
