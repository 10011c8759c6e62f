/*
 * Filters component lists down to required items and builds the toggle that turns this filtering
 * on. createOptions offers one RequiredOption in a Toggle group, with a hint chosen from the types
 * found on the items plus the configured content types. apply then receives the chosen options
 * and, if a RequiredOption is among them, keeps only items carrying IsRequiredComponent. The three
 * services are resolved lazily from the application assembly on first use, so only createOptions
 * needs them.
 */
package com.elberex.core.providers.filter.components

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ContentTypeConverter
import com.elberex.core.data.IsRequiredComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.filter.Filter
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.CoreStringProvider

/**
 * contentTypes are extra type names used only for choosing the hint; null is treated as an empty
 * list.
 */
class RequiredComponentFilter(private val contentTypes: List<String>? = null) : Filter<ComponentData> {

    private val stringProvider: CoreStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java)
    }
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
    private val contentTypeConverter: ContentTypeConverter by lazy {
        BaseApp.getApplication().assembly.getInstance(ContentTypeConverter::class.java)
    }


    override fun apply(items: List<ComponentData>, arguments: List<FilterOption>): List<ComponentData> {
        // Any RequiredOption switches filtering on; with none, the input list is returned
        // unchanged.
        val options = arguments.mapNotNull { it as? RequiredOption }
        if (options.isEmpty()) return items


        return items.filter { it.contains(IsRequiredComponent) }
    }

    override fun createOptions(items: List<ComponentData>): FilterGroup =
        FilterGroup(
            stringProvider.filterRequiredOnlyString,
            getDescriptionForTypes(getTypes(items)),
            FilterGroup.Type.Toggle(),
            listOf(RequiredOption(stringProvider.filterRequiredOnlyString))
        )

    /**
     * "tests" with "interviews" gives the attestation hint and "tests" alone gives the tests hint;
     * without "tests" the result is null, even when "interviews" is present.
     */
    private fun getDescriptionForTypes(types: List<String>) = when {
        types.contains("tests") ->
            if (types.contains("interviews")) stringProvider.filterRequiredOnlyHintAttestationString
            else stringProvider.filterRequiredOnlyHintTestsString
        else -> null
    }

    private fun getTypes(items: List<ComponentData>): List<String> {
        // Only content types whose module has a configuration
        val currentContentTypes = contentTypes
            .orEmpty()
            .filter {
                // A content type counts only when it converts to a module type whose configuration
                // is non-empty; a null conversion drops it.
                contentTypeConverter.toModuleType(it)?.let { type ->
                    configurationManager.getModuleConfigurationForType(type).isNotEmpty()
                } == true
            }
        // Duplicates are kept, since the hint only checks membership.
        return items.mapNotNull { it.getComponent<TypeStringComponent> { null }?.type } + currentContentTypes
    }



    class RequiredOption(title: String) : FilterOption(title) {
        /**
         * Every RequiredOption equals every other whatever its title, and hashCode is per class to
         * match.
         */
        override fun equals(other: Any?): Boolean = (other is RequiredOption)

        override fun hashCode(): Int {
            return javaClass.hashCode()
        }
    }
}
