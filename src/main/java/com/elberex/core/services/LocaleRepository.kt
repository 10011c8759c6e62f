/*
 * Builds the lists of interface and content languages from the configuration's language settings,
 * and reads or changes the current ones through the locale manager. Configured entries become
 * LocaleModel objects named in their own language and are cached by Locale, and a lookup miss
 * refills the cache. The list getters sort by language code, then move the configured default and
 * the current choice to the front. The default getters fall back to the system locale when the
 * configuration gives nothing usable.
 */
package com.elberex.core.services

import com.elberex.core.app.LocaleManager
import com.elberex.core.capitalize
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.screens.types.base.interactor.Interactor
import java.util.Locale

/**
 * @param configurationManager объект менеджера конфигурации
 * @param localeManager объект менеджера локали
 */
class LocaleRepository(
    private val configurationManager: ConfigurationManager,
    private val localeManager: LocaleManager
) : Interactor() {

    /**
     * Filled by fetch. mutableMapOf gives a LinkedHashMap, so iteration follows insertion order.
     */
    private val locales: MutableMap<Locale, LocaleModel> =
        mutableMapOf()

    /**
     * Заполним список локалей
     */
    fun fetch() {

        // When the configuration has no language settings, the cache is left as it was, not
        // cleared.
        configurationManager.configuration.languageSettings?.let {

            locales.clear()


            // Content languages come first, so on duplicate ids the content entry is kept. If one
            // language code has several entries, for example en-US and en-GB, their names include
            // the region so they can be told apart. A single entry keeps the plain language name.
            // Equal Locale keys collapse to the last one.
            val result =
                (it.contentLanguageList + it.interfaceLanguageList).distinctBy { it.id }
                    .map { it.toModel() }
                    .groupBy { it.locale.language }
                    .values
                    .flatMap {
                        if (it.size > 1) {
                            it.map {
                                LocaleModel(
                                    it.id,
                                    it.locale,
                                    getName(it.locale, true)
                                )
                            }
                        } else it

                    }.associateBy { it.locale }

            locales.putAll(result)


        }

    }

    /**
     * Получить объект локали
     * @param locale описание [Locale]
     *
     * @return объект описания локали
     */
    fun getLocale(locale: Locale): LocaleModel? {

        // A miss triggers a full fetch and a second lookup, so an unknown locale causes a rebuild
        // on every call and still yields null.
        var result = locales[locale]

        if (result == null) {
            fetch()
            result = locales[locale]
        }

        return result
    }

    /**
     * Получить язык интерфейса
     *
     * @return Язык интерфейс
     */
    fun getInterfaceLanguage(): LocaleModel =
        getLocale(localeManager.interfaceLocale) ?: getDefaultInterfaceLocale()

    /**
     * Установить локаль интерфейса
     * @param locale локаль интерфейса
     */
    fun setInterfaceLocale(locale: LocaleModel) {
        localeManager.setInterfaceLocale(locale.locale)
        localeManager.applyInterfaceLocale()
    }

    /**
     * Получить список языков интерфейса
     *
     * @return Список языков
     * @see getInterfaceLanguage
     */
    fun getInterfaceLocaleList(): List<LocaleModel> {

        // Without language settings there is nothing to choose from, so the list is empty.
        val languageSettings = configurationManager.configuration.languageSettings ?: return emptyList()

        val defaultLanguage =
            getInterfaceLanguage()

        val interfaceDefaultLanguage =
            getDefaultInterfaceLocale()

        val result = languageSettings
            .interfaceLanguageList.map { it.localeTag }
            .asSequence()
            .map { Locale.forLanguageTag(it) }
            .mapNotNull { getLocale(it) }.sortedBy { it.locale.language }
            .toMutableList()

        // Moving the configured default and then the current language to index 0 leaves the
        // current one first and the default second. For example, sorted [de, en, fr] with default
        // en and current fr gives [fr, en, de]. A model not already in the list is not inserted,
        // since remove returns false.
        if (result.remove(interfaceDefaultLanguage)) {
            result.add(0, interfaceDefaultLanguage)
        }

        if (result.remove(defaultLanguage)) {
            result.add(0, defaultLanguage)
        }

        return result
    }


    /**
     * Проверить, существует ли текущий язык интерфейса
     * в списке языков из конфигурации
     */
    fun isInterfaceLocaleExists(): Boolean {

        // With no language settings, any current locale is accepted. Tags must match exactly, so a
        // current en-US does not match a configured en.
        val languageSettings = configurationManager.configuration.languageSettings ?: return true

        val locale = localeManager.interfaceLocale.toLanguageTag()

        return languageSettings
            .interfaceLanguageList.any { it.localeTag == locale }

    }


    /**
     * Получить локаль языка интерфейса по умолчанию
     */
    fun getDefaultInterfaceLocale(): LocaleModel {

        val language = configurationManager.configuration.languageSettings
            ?.interfaceLanguage

        if (language != null) {
            val locale = getLocale(Locale.forLanguageTag(language.localeTag))

            if (locale != null) return locale
        }

        return Locale.getDefault().toModel()

    }

    /**
     * Получить локаль языка контента по умолчанию
     */
    fun getDefaultContentLocale(): LocaleModel {

        val language = configurationManager.configuration.languageSettings
            ?.contentLanguage

        if (language != null) {
            val locale = getLocale(Locale.forLanguageTag(language.localeTag))

            if (locale != null) return locale
        }

        return Locale.getDefault().toModel()
    }


    /**
     * Установить локаль языка контента
     * @param locale язык контента
     */
    fun setContentLocale(locale: LocaleModel) {
        localeManager.setContentLocale(locale.locale)
        localeManager.applyContentLocale()
    }

    /**
     * Получить текущий язык контента
     * @return текущий язык контента
     */
    fun getContentLanguage(): LocaleModel =
        getLocale(localeManager.contentLocale) ?: getDefaultContentLocale()

    /**
     * Получить список доступных для выбора языков контента
     * @return список доступных для выбора языков контента
     */
    fun getContentLocales(): List<LocaleModel> {

        val languageSettings =
            configurationManager.configuration.languageSettings ?: return emptyList()


        val defaultLanguage =
            getContentLanguage()

        val contentDefaultLanguage =
            getDefaultContentLocale()

        val languageTagList =
            languageSettings.contentLanguageList.map { it.localeTag }

        val result = languageTagList
            .asSequence()
            .map { Locale.forLanguageTag(it) }
            .mapNotNull { getLocale(it) }
            .sortedBy { it.locale.language }
            .toMutableList()

        // Same ordering as for interface languages: the current content language comes first and
        // the configured default second.
        if (result.remove(contentDefaultLanguage)) {
            result.add(0, contentDefaultLanguage)
        }

        if (result.remove(defaultLanguage)) {
            result.add(0, defaultLanguage)
        }

        return result
    }

    /**
     * Проверить, существует ли текущий язык контент
     * в списке языков из конфигурации
     */
    fun isContentLocaleExists(): Boolean {

        val languageSettings =
            configurationManager.configuration.languageSettings ?: return true

        val locale = localeManager.contentLocale.toLanguageTag()

        return languageSettings.contentLanguageList.any { it.localeTag == locale }

    }

    private fun ConfigurationBean.LanguageSettingsModel.LocaleItem.toModel(): LocaleModel {

        val locale = Locale.forLanguageTag(localeTag)
        val name = getName(locale, false)

        return LocaleModel(id, locale, name)

    }

    /**
     * The id is only the language code, so en-US and en-GB both give en.
     */
    private fun Locale.toModel(): LocaleModel {

        val localeId = language
        val name = getName(this, false)

        return LocaleModel(localeId, this, name)
    }


    /**
     * withRegion selects the full display name, for example Deutsch (Deutschland) for de-DE,
     * instead of just Deutsch. Both forms are written in the locale's own language.
     */
    private fun getName(locale: Locale, withRegion: Boolean): String {

        val name = if (withRegion) {
            locale.getDisplayName(locale)
        } else {

            locale.getDisplayLanguage(locale)
        }

        return name.capitalize()

    }

    /**
     * получить язык для ui который совпадает с языком по умолчанию
     */
    fun getInterfaceLocaleSameDefault(): LocaleModel {

        // Matching is by language code only. With interface locale en-GB, this returns the first
        // cached locale whose language is en, in insertion order, rebuilt with a name without
        // region. The cache is not fetched here, so when it is empty the configured default is
        // returned.
        val localeId =
            localeManager.interfaceLocale.toModel().id

        val result = locales.map { it.key }
            .firstOrNull { it.toModel().id == localeId }

        result?.let { return it.toModel() }

        return getDefaultInterfaceLocale()
    }


}
