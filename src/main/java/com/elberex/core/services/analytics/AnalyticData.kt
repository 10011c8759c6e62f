package com.elberex.core.services.analytics

/**
 * Values that travel with a user's flow (a task's title, where an action started, ...) and end
 * up as attributes of the analytics events sent along the way. Immutable: [with] makes a copy.
 */
class AnalyticData(val data: Map<String, String> = emptyMap()) {

    operator fun get(key: String): String? = data[key]
}

/** A copy of these values with the given pairs added (a later value replaces an earlier one). */
fun AnalyticData.with(vararg pairs: Pair<String, Any?>): AnalyticData =
    AnalyticData(data + pairs.mapNotNull { (key, value) -> value?.let { key to it.toString() } })
