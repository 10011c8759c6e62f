/*
 * Maps each KeyValueStore getter and setter onto one private SharedPreferences file; the getters
 * without a default return null, 0, 0L or false for a missing key. Setters write with apply, so a
 * new value can be read at once but is saved to disk in the background, and no result is reported.
 */
package com.elberex.core.services

import android.content.Context
import com.elberex.keyvaluestore.KeyValueStore

/**
 * KeyValueStore kept in the app's SharedPreferences file "key_value_store".
 */
class AndroidKeyValueStore(context: Context) : KeyValueStore {

    private val preferences = context.getSharedPreferences("key_value_store", Context.MODE_PRIVATE)

    override fun getString(key: String): String? = preferences.getString(key, null)

    override fun getString(key: String, defaultValue: String?): String? = preferences.getString(key, defaultValue)

    override fun setString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException
     * instead of returning the default.
     */
    override fun getInt(key: String): Int = preferences.getInt(key, 0)

    override fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    override fun setInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    override fun getLong(key: String): Long = preferences.getLong(key, 0L)

    override fun getLong(key: String, defaultValue: Long): Long = preferences.getLong(key, defaultValue)

    override fun setLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    override fun getBoolean(key: String): Boolean = preferences.getBoolean(key, false)

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    override fun setBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
}
