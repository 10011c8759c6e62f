/*
 * Describes one language by three nullable strings: id, locale and name.
 */
package com.elberex.common.features.configuration.configuration.data.network.settings

data class LanguageDto(
    val id: String?,
    val locale: String?,
    val name: String?
)
