/*
 * Converts a settings map into a typed object by serializing it to JSON with the injected Gson and
 * deserializing that JSON into the requested class, given either reified or explicitly.
 */
package com.elberex.core.module

import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ModuleSettingsParser @Inject constructor(
        @get:JvmName("gson") val gson: Gson) {

    // Callers read it both as the property and through getGson().
    fun getGson(): Gson = gson

    inline fun <reified T> parse(settings: Map<String, Any>): T {
        return gson.fromJson(gson.toJson(settings), T::class.java)
    }

    fun <T> parse(settings: Map<String, Any>, cls: Class<T>): T {
        return gson.fromJson(gson.toJson(settings), cls)
    }
}
