/*
 * Reports interface-locale events to an analytics manager: a locale that was not found, a
 * requested locale change, and a locale that was actually applied. A change request remembers the
 * locale being left. The apply call compares the new locale with that remembered one and sends an
 * event only when they differ and a locale was remembered. It then stores the new locale. So a
 * change call must come before an apply call for that apply to be reported. The tracker is
 * resolved once, lazily, while the context and repository are resolved again on each call.
 */
package com.elberex.core.services

import android.content.Context
import com.elberex.core.annotations.ActivityContext
import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute
import java.util.Locale
import javax.inject.Singleton

@Singleton
class LocaleAnalytic {

    /**
     * Last known interface locale, shared by the change and apply methods; it stays null until one
     * of them sets it.
     */
    private var storedInterfaceLocale: Locale? = null

    /**
     * Resolved on the first event sent, not when the singleton is built.
     */
    private val tracker by lazy {
        BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
    }

    /**
     * Sends the current and target ids and language tags plus all available ids; this method never
     * reads or writes the stored locale.
     */
    fun sendInterfaceLocaleNotExistsEvent(
        current: LocaleModel,
        switchTo: LocaleModel,
        list: List<LocaleModel>
    ) {
        val context: Context = BaseApp
            .getApplication()
            .assembly
            .getNamedInstance(Context::class.java, ActivityContext::class.java)
        // Locale the activity resources are actually using; a null locale is sent as an empty
        // attribute instead of failing.
        val resourcesLocale = context.resources.configuration.locale

        tracker.sendAction(
            EVENT_INTERFACE_LOCALE_NOT_EXISTS,
            *arrayOf(
                Attribute(
                    ANALYTIC_KEY_RESOURCES_LOCALE, resourcesLocale?.toLanguageTag().orEmpty()
                ),
                Attribute(ANALYTIC_KEY_CHANGE_FROM_ID, current.id),
                Attribute(ANALYTIC_KEY_CHANGE_FROM_LOCALE, current.locale.toLanguageTag()),
                Attribute(ANALYTIC_KEY_CHANGE_TO_ID, switchTo.id),
                Attribute(ANALYTIC_KEY_CHANGE_TO_LOCALE, switchTo.locale.toLanguageTag()),
                Attribute(
                    ANALYTIC_KEY_AVAILABLE_LOCALES, list.joinToString { it.id }
                )
            )
        )
    }

    fun sendChangeInterfaceLocale(
        currentLocale: LocaleModel,
        switchToLocale: LocaleModel,
        defaultLocale: LocaleModel,
        interfaceLocaleList: List<LocaleModel>
    ) {
        // Remembering the locale being left lets the later apply call report where the switch came
        // from.
        storedInterfaceLocale = currentLocale.locale

        val context: Context = BaseApp
            .getApplication()
            .assembly
            .getNamedInstance(Context::class.java, ActivityContext::class.java)
        val resourcesLocale = context.resources.configuration.locale

        tracker.sendAction(
            EVENT_INTERFACE_LOCALE_CHANGE,
            *arrayOf(
                Attribute(
                    ANALYTIC_KEY_RESOURCES_LOCALE, resourcesLocale?.toLanguageTag().orEmpty()
                ),
                Attribute(ANALYTIC_KEY_DEFAULT_LOCALE, defaultLocale.locale.toLanguageTag()),
                Attribute(ANALYTIC_KEY_CHANGE_FROM_ID, currentLocale.id),
                Attribute(
                    ANALYTIC_KEY_CHANGE_FROM_LOCALE, currentLocale.locale.toLanguageTag()
                ),
                Attribute(
                    ANALYTIC_KEY_CHANGE_TO_ID, switchToLocale.id
                ),
                Attribute(
                    ANALYTIC_KEY_CHANGE_TO_LOCALE, switchToLocale.locale.toLanguageTag()
                ),
                Attribute(
                    ANALYTIC_KEY_AVAILABLE_LOCALES,
                    interfaceLocaleList
                        .joinToString { localeModel ->
                            localeModel.id
                        }
                )
            )
        )
    }

    fun sendInterfaceLocaleAppliedEvent(newContext: Context, interfaceLocale: Locale) {
        // Only a real change is handled: applying the same locale again does nothing, so repeated
        // calls do not send duplicate events.
        if (interfaceLocale != storedInterfaceLocale) {
            // The event is only sent when a previous locale was remembered
            storedInterfaceLocale?.let { storedInterfaceLocale ->
                val localeRepository = BaseApp
                    .getApplication()
                    .assembly
                    .getInstance(LocaleRepository::class.java)
                // Example: with en stored and ru applied, this reports a change from en to ru; a
                // second apply of ru then sends nothing.
                tracker.sendAction(
                    EVENT_INTERFACE_LOCALE_APPLY,
                    *arrayOf(
                        Attribute(
                            ANALYTIC_KEY_RESOURCES_LOCALE, newContext.resources.configuration.locale?.toLanguageTag().orEmpty()
                        ),
                        Attribute(
                            ANALYTIC_KEY_DEFAULT_LOCALE,
                            localeRepository.getDefaultInterfaceLocale().locale.toLanguageTag()
                        ),
                        Attribute(
                            ANALYTIC_KEY_CHANGE_FROM_LOCALE,
                            storedInterfaceLocale.toLanguageTag()
                        ),
                        Attribute(ANALYTIC_KEY_CHANGE_TO_LOCALE, interfaceLocale.toLanguageTag()),
                        Attribute(
                            ANALYTIC_KEY_AVAILABLE_LOCALES,
                            localeRepository.getInterfaceLocaleList().joinToString { localeModel ->
                                localeModel.id
                            }
                        )
                    )
                )
            }
            // Set even when no event was sent, so a first apply with nothing remembered only
            // records the locale for later comparisons.
            storedInterfaceLocale = interfaceLocale
        }
    }

    companion object {
        /**
         * These event names and attribute keys are what the analytics side receives, so renaming
         * them changes the reported data.
         */
        private const val EVENT_INTERFACE_LOCALE_NOT_EXISTS =
            "interface_locale_not_exists_event"

        private const val EVENT_INTERFACE_LOCALE_CHANGE =
            "interface_locale_change_event"

        private const val EVENT_INTERFACE_LOCALE_APPLY =
            "interface_locale_apply_event"

        private const val ANALYTIC_KEY_DEFAULT_LOCALE = "default_locale"
        private const val ANALYTIC_KEY_RESOURCES_LOCALE = "resources_locale"
        private const val ANALYTIC_KEY_CHANGE_FROM_LOCALE = "change_from_locale"
        private const val ANALYTIC_KEY_CHANGE_FROM_ID = "change_from_id"
        private const val ANALYTIC_KEY_CHANGE_TO_LOCALE = "change_to_locale"
        private const val ANALYTIC_KEY_CHANGE_TO_ID = "change_to_id"
        private const val ANALYTIC_KEY_AVAILABLE_LOCALES = "available_locales"
    }
}
