/*
 * Holds the interface and content locales, keeps their language tags in a KeyValueStore and
 * applies the interface locale to contexts. The setters only write the store. The in-memory values
 * change only when applyInterfaceLocale or applyContentLocale rereads it, which the constructor
 * does once. So isLocaleChanged() is true between a setter and the matching apply. A separate
 * previous-content key, written by setLocaleUpdated, lets isContentLocaleChanged report a content
 * change that has not yet been acknowledged.
 */
package com.elberex.core.app

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.annotation.RequiresApi
import com.elberex.keyvaluestore.KeyValueStore
import java.util.Locale

class LocaleManager(
    val keyValueStore: KeyValueStore
) {
    companion object {
        const val STORAGE_INTERFACE_LOCALE = "interface_locale"
        const val STORAGE_CONTENT_LOCALE = "content_locale"
        const val STORAGE_CONTENT_PREV_LOCALE = "content_prev_locale"
    }

    var interfaceLocale: Locale = Locale.getDefault()
        private set

    private var _contentLocale: Locale? = null
    /**
     * Falls back to the interface locale until a content tag has been stored and applied.
     */
    val contentLocale: Locale get() = _contentLocale ?: interfaceLocale

    init {
        applyInterfaceLocale()
        applyContentLocale()
    }

    /**
     * Sets the JVM default locale first. On N and newer it returns a new configuration context;
     * below N it changes the context's resources in place and returns the same context.
     */
    fun onAttach(context: Context): Context {
        Locale.setDefault(interfaceLocale)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateResources(context, interfaceLocale)
        } else {
            updateResourcesLegacy(context, interfaceLocale)
        }
    }

    fun setInterfaceLocale(locale: Locale) {
        keyValueStore.setString(STORAGE_INTERFACE_LOCALE, locale.toLanguageTag())
    }

    fun setContentLocale(locale: Locale) {
        keyValueStore.setString(STORAGE_CONTENT_LOCALE, locale.toLanguageTag())
    }

    fun applyInterfaceLocale() {
        interfaceLocale = getStoredInterfaceLocale()
    }

    fun applyContentLocale() {
        _contentLocale = getStoredContentLocale()
    }

    /**
     * Records the applied content locale, not the stored one, as the acknowledged value.
     */
    fun setLocaleUpdated() {
        keyValueStore.setString(STORAGE_CONTENT_PREV_LOCALE, contentLocale.toLanguageTag())
    }

    fun isLocaleChanged(): Boolean {
        return getStoredInterfaceLocale() != interfaceLocale
    }

    fun isLocaleChanged(locale: Locale): Boolean {
        return locale != interfaceLocale
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun updateResources(context: Context, locale: Locale): Context {
        val configuration = context.resources.configuration
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        return context.createConfigurationContext(configuration)
    }

    @Suppress("DEPRECATION")
    private fun updateResourcesLegacy(context: Context, locale: Locale): Context {
        val resources = context.resources
        val configuration = resources.configuration
        configuration.locale = locale
        configuration.setLayoutDirection(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context
    }

    /**
     * With no stored tag the current value is kept, so applying is a no-op. During construction
     * that value is Locale.getDefault().
     */
    private fun getStoredInterfaceLocale() =
        keyValueStore.getString(STORAGE_INTERFACE_LOCALE)?.let { languageTag ->
            Locale.forLanguageTag(languageTag)
        } ?: interfaceLocale

    /**
     * With no stored tag this returns the current _contentLocale, which stays null until a tag is
     * stored.
     */
    private fun getStoredContentLocale() =
        keyValueStore.getString(STORAGE_CONTENT_LOCALE)?.let { languageTag ->
            Locale.forLanguageTag(languageTag)
        } ?: _contentLocale

    fun isContentLocaleChanged(): Boolean {
        val previousLocale = keyValueStore.getString(STORAGE_CONTENT_PREV_LOCALE)
        // With no current key it falls back to the previous one, so an empty store compares null
        // with null and returns false.
        val currentLocale = keyValueStore.getString(STORAGE_CONTENT_LOCALE) ?: previousLocale
        // Compares raw stored tags, so it is true while only the current key exists.
        return previousLocale != currentLocale
    }
}
