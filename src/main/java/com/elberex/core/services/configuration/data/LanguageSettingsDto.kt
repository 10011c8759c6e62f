/*
 * Language settings of the configuration: the offered languages, the source language and the
 * interface language.
 */
package com.elberex.core.services.configuration.data

import java.io.Serializable

class LanguageSettingsDto(
    val langList: List<String>?,
    val languages: List<Language>?,
    val sourceLang: String?,
    val uiLang: String?
) : Serializable {
    /**
     * Only id is required; locale and name may be null.
     */
    class Language(
        val id: String,
        val locale: String?,
        val name: String?
    ) : Serializable
}
