/*
 * Helpers for building Gson JSON trees. json runs a builder block and returns what the builder
 * builds. The array helpers map each element by its type: primitives and existing JSON elements
 * are added directly, null becomes JsonNull, and anything else goes through one shared Gson that
 * is created on first use.
 */
package com.elberex.core.utils

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

fun json(excludeNulls: Boolean = false, init: JsonObjectBuilder.() -> Unit): JsonObject {
    val builder = JsonObjectBuilder(excludeNulls)
    init(builder)
    return builder.build()
}

fun jsonArrayOf(vararg item: Any?): JsonArray {
    val array = JsonArray()
    for (it in item) {
        when (it) {
            is Boolean -> array.add(it)
            is Char -> array.add(it)
            is String -> array.add(it)
            is Number -> array.add(it)
            is JsonElement -> array.add(it)
            null -> array.add(JsonNull.INSTANCE)
            else -> array.add(gson.toJsonTree(it))
        }
    }
    return array
}

fun List<*>.toJsonArray(): JsonArray {
    val array = JsonArray()
    for (it in this) {
        when (it) {
            is Boolean -> array.add(it)
            is Char -> array.add(it)
            is String -> array.add(it)
            is Number -> array.add(it)
            is JsonElement -> array.add(it)
            null -> array.add(JsonNull.INSTANCE)
            else -> array.add(gson.toJsonTree(it))
        }
    }
    return array
}

/**
 * A single list argument selects this overload over the vararg one, so the list's elements are
 * added instead of a nested array.
 */
fun jsonArrayOf(list: List<*>): JsonArray {
    return list.toJsonArray()
}

fun <X, Y> Map<X, Y>.toJsonObject(): JsonObject {
    return json {
        // Keys take their toString form, so a null key becomes "null".
        entries.forEach { (key, value) ->
            key.toString() to value
        }
    }
}

private val gson by lazy { Gson() }
