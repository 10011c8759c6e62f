/*
 * Collects key-value pairs into one Gson JsonObject, turning each value into a JSON element on the
 * way.
 */
package com.elberex.core.utils

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

/**
 * Builds a JSON object from `"key" to value` pairs; nulls are left out when excludeNulls is set.
 */
class JsonObjectBuilder(private val excludeNulls: Boolean = false) {

    private val jsonObject = JsonObject()

    fun to(key: String, value: Any?) {
        if (value == null && excludeNulls) return
        // JsonObject.add replaces an earlier value under the same key.
        jsonObject.add(key, toElement(value))
    }

    /**
     * Renamed for the JVM because the extension has the same signature there as to(String, Any?).
     */
    @JvmName("put")
    infix fun String.to(value: Any?) = to(this, value)

    /**
     * Gives the live object, so later calls to to still change it.
     */
    fun build(): JsonObject = jsonObject

    private fun toElement(value: Any?): JsonElement = when (value) {
        null -> JsonNull.INSTANCE
        is JsonElement -> value
        is List<*> -> value.toJsonArray()
        is Array<*> -> jsonArrayOf(*value)
        else -> gson.toJsonTree(value)
    }

    private companion object {
        val gson = Gson()
    }
}
