package com.elberex.core.services.analytics

/**
 * A measured operation: the screen or class it belongs to, and what is measured.
 */
data class Metric(val name: String, val operation: String)
