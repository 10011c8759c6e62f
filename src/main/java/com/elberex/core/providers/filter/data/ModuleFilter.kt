/*
 * Builds a multiple-choice module filter group from a list of items and narrows items by the
 * options the user picks. createOptions groups items that implement the nested Filter interface by
 * module configuration, turns each group into one or more ModuleOption entries, removes duplicates
 * and sorts them with FilterItemComparator. The group's availability callback reads options
 * selected in RequiredFilter and DeadlineFilter to switch module options off. apply then keeps
 * only Filter items whose module id and content type match a selected ModuleOption.
 */
package com.elberex.core.providers.filter.data

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ContentTypeConverter
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.string

class ModuleFilter<T>(
    private val context: Context,
    private val splitByContentType: List<String> = listOf(
        "evaluations",
        "learning_items"
    ),
    private val contentTypes: List<String>? = null,
) : com.elberex.core.providers.filter.Filter<T> {
    /**
     * The three services are looked up from the application assembly on first use, not at
     * construction.
     */
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
    private val moduleDescriptionProvider: ModuleDescriptionProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    }
    private val contentTypeConverter: ContentTypeConverter by lazy {
        BaseApp.getApplication().assembly.getInstance(ContentTypeConverter::class.java)
    }
    private val filterComparator = FilterItemComparator()
    private val disabledByRequiredOnlyFilter = arrayOf(
        "tests",
        "interviews",
    )

    /**
     * Resolves to tests, interviews and events; distinct only guards against the same type being
     * listed in both arrays.
     */
    private val disabledByDeadlineFilter = (disabledByRequiredOnlyFilter + arrayOf(
        "events"
    )).distinct().toTypedArray()

    override fun createOptions(items: List<T>): FilterGroup {
        val moduleItems = items.filterIsInstance<ModuleFilter.Filter>()
        // With no contentTypes, each item is keyed by its module's configuration or, failing that,
        // by the support configuration for the module type of its content type; the key may be
        // null, and each value keeps one content type per item, repeats included. With
        // contentTypes, each configuration of the matching module types is mapped to its content
        // types that are also in the requested list.
        val groupedIds = contentTypes.let {
            if (it.isNullOrEmpty()) moduleItems.groupBy(
                keySelector = { item ->
                    configurationManager.getModuleConfiguration(item.moduleId)
                        ?: contentTypeConverter.toModuleType(item.contentType)
                            ?.let { type -> configurationManager.getSupportModuleConfiguration(type) }
                },
                valueTransform = { item -> item.contentType }
            ) else {
                val filteredConfigurations = mutableListOf<ConfigurationModule>()
                it.forEach { contentType ->
                    val type = contentTypeConverter.toModuleType(contentType) ?: ""
                    filteredConfigurations.addAll(configurationManager.getModuleConfigurationForType(type))
                }
                filteredConfigurations.associateWith { config ->
                    val types = contentTypeConverter.toContentTypes(config.type)
                    types.filter { type -> it.contains(type) }
                }
            }
        }

        // Groups with no configuration yield no option. A configuration whose type is in
        // splitByContentType yields one option per content type, so an evaluations group holding
        // tests and interviews items becomes two options; repeated types produce equal options
        // that toSet merges.
        val props = groupedIds.flatMap {
            val config = it.key
            when {
                config == null -> emptyList()
                splitByContentType.contains(config.type) -> {
                    it.value.map { type ->
                        ModuleOption(
                            title = getContentTypeTitle(type, config).orEmpty(),
                            moduleId = config.id,
                            contentTypes = listOf(type),
                            order = config.order ?: 0
                        )
                    }
                }
                else -> {
                    // An empty configuration title falls back to the module description title,
                    // then to an empty string.
                    val title: String? = config.title
                        .takeUnless { title -> title.isNullOrEmpty() }
                        ?: moduleDescriptionProvider.getModuleDescription(
                            moduleId = config.id
                        )?.title
                        .orEmpty()
                    val prop = ModuleOption(
                        title = title.orEmpty(),
                        moduleId = config.id,
                        contentTypes = it.value,
                        order = config.order ?: 0
                    )
                    listOf(prop)
                }
            }
        }.toSet().sortedWith(filterComparator)

        return FilterGroup(
            title = context.string(R.string.common_filter_modules_text),
            type = FilterGroup.Type.Multiple(),
            options = props,
            // Tests and interviews are unavailable while the required filter is selected;
            // deadline-bound types are unavailable while only deadline statuses other than 0 are selected.
            availabilityProvider = { item, selectedOptions ->
                when {
                    item !is ModuleOption -> true
                    else -> {
                        // The required check runs before any deadline check, so it disables tests
                        // and interviews even when no deadline status is chosen.
                        val isRequiredFilter =
                            selectedOptions.any { it is RequiredFilter.RequiredOption }
                        val deadline = selectedOptions.filterIsInstance<DeadlineFilter.DeadlineStatusOption>()
                        when {
                            isRequiredFilter && item.contentTypes.any { disabledByRequiredOnlyFilter.contains(it) } -> false
                            deadline.isEmpty() -> true
                            // Any selected status of type 0 keeps the option available; with
                            // statuses 1 and 2 only, an option containing events is disabled.
                            !deadline.all { it.type != 0 } -> true
                            item.contentTypes.any { disabledByDeadlineFilter.contains(it) } -> false
                            else -> true
                        }
                    }
                }
            }
        )
    }

    /**
     * Four content types get fixed string resources; any other type uses the configuration title
     * or the module description title, and may yield null, which callers turn into an empty
     * string.
     */
    private fun getContentTypeTitle(type: String, configurationBean: ConfigurationModule): String? {
        return when (type) {
            "trajectory" -> context.string(R.string.common_trajectories_default_text)
            "tests" -> context.string(R.string.common_tests_text)
            "interviews" -> context.string(R.string.common_surveys_text)
            "learning_programs" -> context.string(R.string.common_learning_journeys_text)
            else -> configurationBean.title.takeIf { title -> !title.isNullOrEmpty() }
                ?: moduleDescriptionProvider.getModuleDescription(configurationBean.id)?.title
        }
    }

    /**
     * With no module option selected, items come back unchanged; otherwise items that do not
     * implement Filter are dropped.
     */
    override fun apply(items: List<T>, arguments: List<FilterOption>): List<T> {
        val moduleOptions = arguments.filterIsInstance<ModuleOption>()
        if (moduleOptions.isEmpty()) return items

        val moduleIds = moduleOptions.map { it.moduleId }
        return items.filter {
            // An option with an empty contentTypes list matches every content type of its module.
            if (it is Filter) moduleIds.contains(it.moduleId) && moduleOptions.any { option ->
                option.moduleId == it.moduleId &&
                    (option.contentTypes.isEmpty() || option.contentTypes.contains(it.contentType))
            } else false
        }
    }

    /**
     * Equality and hashCode use only moduleId and contentTypes, ignoring title and order, so the
     * set in createOptions keeps the first of options that differ only in those.
     */
    class ModuleOption
        constructor(
            title: String,
            val moduleId: Int,
            val contentTypes: List<String>,
            val order: Int
        ) : FilterOption(title) {
        // Wraps a single content type and sets order to 0.
        constructor(title: String, moduleId: Int, contentType:String):this(title, moduleId, listOf(contentType), 0)


        override fun equals(other: Any?): Boolean {
            return other is ModuleOption && moduleId == other.moduleId && contentTypes == other.contentTypes
        }

        override fun hashCode() = moduleId * 31 + contentTypes.hashCode()
    }

    class FilterItemComparator : Comparator<ModuleOption> {

        private val attestationOrder = arrayOf(
            "tests",
            "interviews",
            "competency"
        )

        /**
         * Looks only at the first content type of each option and returns null unless both are in
         * the array; for interviews against tests it compares index 1 with index 0, giving a
         * positive result, so tests sort first.
         */
        private fun compareCustom(
            array: Array<String>,
            o1: List<String>,
            o2: List<String>
        ): Int? {
            val o1Attestation = o1.firstOrNull()
            val o2Attestation = o2.firstOrNull()
            return if (o1Attestation != null &&
                o2Attestation != null &&
                o1Attestation in array &&
                o2Attestation in array) array.indexOf(o1Attestation).compareTo(array.indexOf(o2Attestation))
            else null
        }

        /**
         * Pairs not both ranked by attestationOrder fall back to the configuration order value.
         */
        override fun compare(o1: ModuleOption, o2: ModuleOption): Int {
            val attestationCompare = compareCustom(attestationOrder, o1.contentTypes, o2.contentTypes)
            if (attestationCompare != null) return attestationCompare
            return o1.order.compareTo(o2.order)
        }
    }

    /**
     * Items must implement this to be grouped by createOptions and to pass apply.
     */
    interface Filter : UnionFilter {
        val moduleId: Int
        val contentType: String
    }
}
