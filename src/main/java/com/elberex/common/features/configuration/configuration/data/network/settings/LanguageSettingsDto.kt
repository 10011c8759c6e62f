/*
 * Holds language settings, with languages as LanguageDto entries and langList as plain strings.
 */
package com.elberex.common.features.configuration.configuration.data.network.settings

data class LanguageSettingsDto(
    val langList: List<String>?,
    val languages: List<LanguageDto>?,
    val sourceLang: String?,
    val uiLang: String?
)
