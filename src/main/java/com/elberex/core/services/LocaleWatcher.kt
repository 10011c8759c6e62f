/*
 * Detects whether the system language changed since the last check. It saves the display name of
 * the configuration's first locale in the key-value store and compares it with the current one on
 * the next call.
 */
package com.elberex.core.services

import android.content.Context
import android.content.res.Configuration
import androidx.core.os.ConfigurationCompat
import com.elberex.keyvaluestore.KeyValueStore

/**
 * Отслеживает смену языка системы между запусками
 */
class LocaleWatcher(private val store: KeyValueStore) {

    companion object {
        const val STORE_KEY = "locale_watcher_config_language"
    }

    private fun setStoredLocale(configuration: Configuration) {
        store.setString(
            STORE_KEY,
            getCurrentLocale(configuration)
        )
    }

    private val storedLocale: String? get(){
        return store.getString(STORE_KEY)
    }

    private fun getCurrentLocale(configuration: Configuration): String?{
        return with(ConfigurationCompat.getLocales(configuration)){
            when {
                isEmpty -> null
                else -> { get(0)?.displayName }
            }
        }
    }

    private fun checkLocales(newConfig: Configuration): Boolean {

        val storedLocale = storedLocale
        val currentLocale = getCurrentLocale(newConfig)

        if( storedLocale != currentLocale || storedLocale == null) {
            setStoredLocale(newConfig)
        }

        // The very first check, with nothing stored, reports no change. Because the value is saved
        // whenever it differs, a second call in the same run also reports no change.
        return (storedLocale != currentLocale) && (storedLocale != null)

    }

    fun isLocaleChanged(context: Context): Boolean {

        val config = context.resources.configuration

        return checkLocales(config)

    }
}
