package com.elberex.core.services.analytics

/**
 * One named value sent with an analytics action.
 */
data class Attribute(val key: String, val value: String)
