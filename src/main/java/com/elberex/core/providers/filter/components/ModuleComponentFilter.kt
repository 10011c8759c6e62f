/*
 * Builds a module filter over ComponentData items and applies it. createOptions resolves each item
 * to a module configuration, either from its module id or from its content type mapped to a
 * support module. It turns each configuration into one or more ModuleOption entries and sorts them
 * with FilterItemComparator. apply keeps the items that match each selected option. The
 * availability provider greys out options whose content types clash with an active required-only
 * or deadline filter. Services are fetched lazily from the application assembly.
 */
package com.elberex.core.providers.filter.components

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ContentTypeConverter
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.filter.Filter
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.utils.CoreStringProvider

@Suppress("EXPERIMENTAL_API_USAGE")
class ModuleComponentFilter(
    private val contentTypes: List<String>? = null
) : Filter<ComponentData> {

    /**
     * Each service is resolved from the assembly only on first access, so constructing the filter
     * does not touch the assembly.
     */
    private val configurationManager: ConfigurationManager by lazy { BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java) }
    private val stringProvider: CoreStringProvider by lazy { BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java) }
    private val moduleDescriptionProvider: ModuleDescriptionProvider by lazy { BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java) }
    private val contentTypeConverter: ContentTypeConverter by lazy { BaseApp.getApplication().assembly.getInstance(ContentTypeConverter::class.java) }

    /**
     * Configurations of a type in this list get one option per content type instead of one per
     * module. For example, an "evaluations" module with types "tests" and "interviews" yields two
     * options.
     */
    private val splitByContentType = listOf("evaluations")

    /**
     * Content types whose options become unavailable while a RequiredOption is selected.
     */
    private val disabledByRequiredOnlyFilter = arrayOf("tests", "interviews")
    /**
     * Content types whose options become unavailable while a deadline filter other than type 0 is
     * selected.
     */
    private val disabledByDeadlineFilter = arrayOf("tests", "interviews", "events")

    private val filterComparator = FilterItemComparator()

    override fun apply(
        items: List<ComponentData>,
        arguments: List<FilterOption>
    ): List<ComponentData> {
        // Only ModuleOption arguments count. With none selected, the list is returned unchanged.
        val filteredItems = arguments.filterIsInstance<ModuleOption>()
        if (filteredItems.isEmpty()) {
            return items
        }
        // Each selected option filters the whole list on its own, and the results are
        // concatenated. Output therefore follows option order, and an item matching two selected
        // options appears twice.
        return filteredItems.map { module ->
            items.filter { item ->
                val moduleComponent = item.data[ModuleComponent::class.java] as? ModuleComponent
                val contentType  = item.data[TypeStringComponent::class.java] as? TypeStringComponent
                // The module id wins. The content type is used to find a support module
                // configuration only when the id is missing or resolves to nothing.
                val configurationId = moduleComponent?.moduleId?.let(configurationManager::getModuleConfiguration)?.id
                    ?: contentType?.type?.let(contentTypeConverter::toModuleType)?.let(configurationManager::getSupportModuleConfiguration)?.id
                // An item passes only if its module id, or the id of the configuration it resolves
                // to as in createOptions, matches and its content type is one the option covers; an
                // item with no type component is kept only if the option's content types contain null.
                (moduleComponent?.moduleId == module.moduleId || configurationId == module.moduleId) && module.contentTypes.contains(contentType?.type)
            }
        }.flatten()
    }

    override fun createOptions(
        items: List<ComponentData>
    ): FilterGroup {
        // With no fixed content types, options come from the items themselves. Items are grouped
        // by resolved configuration, and unresolved items fall under a null key that is dropped
        // when options are built. Items lacking a type component add no type to their group's
        // list.
        val modulesWithContentTypes = if (contentTypes.isNullOrEmpty()) {
            items.groupBy { item ->
                val moduleComponent = item.data[ModuleComponent::class.java] as? ModuleComponent
                val moduleId = moduleComponent?.moduleId
                val contentType  = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                moduleId?.let(configurationManager::getModuleConfiguration)
                    ?: contentType?.let(contentTypeConverter::toModuleType)?.let(configurationManager::getSupportModuleConfiguration)
            }.mapValues { (_, value) ->
                value.mapNotNull {
                    (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                }
            }
        } else {
            // With fixed content types, each type is converted to a module type, with an empty
            // string when conversion gives null. Every configuration for that module type is
            // collected. associateWith keeps one entry per configuration, mapped to its converted
            // content types narrowed to the given list.
            contentTypes.flatMap {
                configurationManager.getModuleConfigurationForType(contentTypeConverter.toModuleType(it) ?: "")
            }.associateWith {
                contentTypeConverter.toContentTypes(it.type)
            }.mapValues { (_, value) ->
                value.filter { contentTypes.contains(it) }
            }
        }

        // toSet drops options equal by moduleId and contentTypes before sorting. Title and order
        // play no part in that equality.
        return FilterGroup(
            stringProvider.filterModulesString,
            type = FilterGroup.Type.Multiple(),
            options = modulesWithContentTypes.flatMap { (configurationBean, value) ->
                when {
                    // Items that resolved to no configuration produce no option.
                    configurationBean == null -> emptyList()
                    // Each content type gets its own option, with all options sharing the
                    // configuration id. The title falls back to an empty string when none can be
                    // found.
                    splitByContentType.contains(configurationBean.type) ->
                        value.map { contentType ->
                            ModuleOption(
                                getContentTypeTitle(contentType, configurationBean) ?: "",
                                configurationBean.id,
                                listOf(contentType),
                                configurationBean.order ?: 0
                            )
                        }
                    else -> listOf(ModuleOption(configurationBean.title.takeIf { it?.isNotEmpty() == true }
                        ?: moduleDescriptionProvider.getModuleDescription(configurationBean.id)?.title ?: "", configurationBean.id, value, configurationBean.order ?: 0))
                }
            }.toSet().sortedWith(filterComparator),
            availabilityProvider = { option, arguments ->
                when (option) {
                    is ModuleOption -> {
                        // Any selected RequiredOption counts as an active required-only filter.
                        val hasRequired = arguments.any { it is RequiredComponentFilter.RequiredOption }
                        // an active deadline filter is one that is set and does not include type 0
                        val hasDeadlineFilter = arguments.filterIsInstance<DeadlineStatusComponentFilter.DeadlineStatusOption>().let { filterParams ->
                            !(filterParams.isEmpty() || filterParams.any { it.type == 0 })
                        }

                        // The option stays available unless a blocking filter is active and one of
                        // its types is listed for that filter. For example, ["tests"] is
                        // unavailable while a RequiredOption is selected, and ["events"] is
                        // unavailable only under an active deadline filter.
                        !(hasRequired && option.contentTypes.any { it in disabledByRequiredOnlyFilter })
                                    && !(hasDeadlineFilter && option.contentTypes.any { it in disabledByDeadlineFilter })
                    }
                    else -> true
                }
            }
        )
    }

    /**
     * Singular and plural spellings share one string. Other types use the configuration title if
     * it is non-empty, else the module description title, else null.
     */
    private fun getContentTypeTitle(
        contentType: String,
        configurationBean: ConfigurationModule
    ): String? {
        return when (contentType) {
            in listOf("interviews", "interview") -> stringProvider.surveysFilterTitle
            in listOf("test", "tests") -> stringProvider.testsFilterTitle
            else -> configurationBean.title.takeIf { it?.isNotEmpty() == true }
                ?: moduleDescriptionProvider.getModuleDescription(configurationBean.id)?.title
        }
    }

    /**
     * Orders options by the position of their first content type in attestationOrder, placing
     * listed options ahead of unlisted ones and falling back to order.
     */
    class FilterItemComparator : Comparator<ModuleOption> {

        private val attestationOrder = arrayOf(
            "tests",
            "interviews",
            "competency"
        )

        /**
         * Returns null when either list is empty or either first type is not in the array, so the
         * caller falls back to other rules.
         */
        private fun compareCustom(array: Array<String>, o1 : List<String>, o2 : List<String>) : Int? {
            val o1Value = o1.firstOrNull()
            val o2Value = o2.firstOrNull()
            return when {
                (o1Value == null || o2Value == null) -> null
                !array.contains(o1Value) || !array.contains(o2Value) -> null
                else -> array.indexOf(o1Value).compareTo(array.indexOf(o2Value))
            }
        }

        override fun compare(o1: ModuleOption, o2: ModuleOption): Int {
            // Options whose first type is in attestationOrder sort by that list, e.g. tests before
            // interviews, and go ahead of the others; the others sort by order.
            compareCustom(attestationOrder, o1.contentTypes, o2.contentTypes)?.let { return it }
            val firstListed = o1.contentTypes.firstOrNull() in attestationOrder
            val secondListed = o2.contentTypes.firstOrNull() in attestationOrder
            // Exactly one option is listed here, so that one goes first.
            if (firstListed != secondListed) return if (firstListed) -1 else 1
            return o1.order.compareTo(o2.order)
        }
    }

    /**
     * Equality and hashing use only moduleId and contentTypes, so options differing just in title
     * or order count as duplicates.
     */
    class ModuleOption(
            title: String,
            val moduleId: Int,
            val contentTypes: List<String>,
            val order: Int
    ) : FilterOption(title) {

        /**
         * Creates an option for a single content type with order 0.
         */
        constructor(title: String, moduleId: Int, contentType: String) : this(
                title,
                moduleId,
                listOf(contentType),
                0
        )

        override fun equals(other: Any?): Boolean {
            return if (other is ModuleOption) {
                other.moduleId == moduleId && other.contentTypes == contentTypes
            } else false
        }

        override fun hashCode(): Int {
            // Combines the same two fields that equals compares, keeping hashing consistent with
            // equality.
            var result = moduleId
            result = 31 * result + contentTypes.hashCode()
            return result
        }
    }
}
