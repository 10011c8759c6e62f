/*
 * Times metrics with Firebase Performance traces. startEvent creates and starts a trace named
 * after the metric and keeps it in a map keyed by that metric; stopEvent removes and stops it.
 */
package com.elberex.mobileservice.gms.performance

import com.elberex.core.services.analytics.Metric
import com.elberex.core.services.analytics.PerformanceTracker
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

class FirebasePerformanceTracker : PerformanceTracker {

    private val traces: MutableMap<Metric, Trace> = mutableMapOf()

    override fun startEvent(key: Metric, attrs: Map<String, Any?>) {
        traces[key] = firebase.newTrace(key.name).also { trace ->
            attrs.forEach {
                // Each value is stored as text, so a null value becomes the string "null".
                trace.putAttribute(it.key, it.value.toString())
            }

            trace.start()
        }
    }

    override fun stopEvent(key: Metric, attrs: Map<String, Any?>) {
        // The attrs argument is ignored here; stopping a metric with no running trace does
        // nothing.
        traces.remove(key)?.stop()
    }

    private val firebase: FirebasePerformance
        get() = FirebasePerformance.getInstance()
}
