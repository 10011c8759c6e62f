/*
 * Turns an incoming app link into a link the app can open, for one module type given by the
 * subclass. convertUrlOrDefault first tries the subclass's convert and keeps that result only when
 * the module it names is available. Otherwise it falls back to the web address with the original
 * path and queries, adding navigation flags that depend on the application state.
 */
package com.elberex.core.parser

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule

abstract class UrlConverter(val type: String) {

    open fun forType(segment: String?): Boolean {
        return segment == type
    }

    protected val webUrl: String by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java).getString(R.string.config_web_url)
    }

    protected val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    protected val moduleAvailabilityProvider: ModuleAvailabilityProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)
    }

    /**
     * Read again from the configuration manager on every access, not cached.
     */
    protected val supportConfiguration: ConfigurationModule?
        get() = configurationManager.getSupportModuleConfiguration(type)

    /** Whether the link says more than its module type and id. */
    protected open fun hasAdditionalInfo(url: Url): Boolean = url.pathSegments.size > 2

    /**
     * Returns null when no support configuration exists for the type, or when neither the
     * converted link nor the fallback qualifies.
     */
    fun convertUrlOrDefault(url: Url, state: ApplicationState): Url? {

        supportConfiguration ?: return null

        var convertUrl: Url? = convert(url, state)
        convertUrl?.let { converted ->
            url.queries.forEach { (key, it) ->
                converted.addQuery(key, it)
            }
            // A minimized or opened app skips the home screen; a killed app replaces the screen
            // instead.
            if (state == ApplicationState.MINIMIZED_APP || state == ApplicationState.OPENED_APP) {
                converted.addQuery("isSkipHomeScreen", true)
            }
            if (state == ApplicationState.KILLED_APP) {
                converted.addQuery("isReplaceScreen", true)
            }

            // The converted link is used only when its module id is present and available
            val notificationId = converted.pathSegments[2].toIntOrNull()
            if (notificationId != null && moduleAvailabilityProvider.isModuleAvailable(notificationId)) {
                return converted
            }
        }

        // The fallback needs a link of the form /type/id whose id has a module configuration.
        if (!url.like("/${type}/{int}") || configurationManager.getModuleConfiguration(url.pathSegments[1].toInt()) == null) {
            return null
        }

        convertUrl = Url(webUrl)
        convertUrl.pathSegments.addAll(url.pathSegments)
        convertUrl.queries.putAll(url.queries)
        // Example, with a web address that has no path of its own: /<type>/5 has two segments and
        // gets isReplaceScreen, /<type>/5/details gets isSkipHomeScreen, and a killed app gets
        // neither.
        if (state != ApplicationState.KILLED_APP) {
            if (hasAdditionalInfo(convertUrl)) {
                convertUrl.addQuery("isSkipHomeScreen", true)
            } else {
                convertUrl.addQuery("isReplaceScreen", true)
            }
        }
        return convertUrl
    }

    abstract fun convert(url: Url, state: ApplicationState): Url?
}
