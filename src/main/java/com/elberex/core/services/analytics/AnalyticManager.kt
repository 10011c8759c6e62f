/*
 * Relays each action and each user-id refresh to the trackers in list order; with an empty list
 * nothing is sent.
 */
package com.elberex.core.services.analytics

/**
 * Sends each analytics action to every tracker.
 */
open class AnalyticManager(private val trackers: List<AnalyticTracker>) {

    fun sendAction(action: String, vararg attributes: Attribute) {
        trackers.forEach { it.sendAction(action, *attributes) }
    }

    fun actualizeUserId() {
        trackers.forEach { it.actualizeUserId() }
    }
}
