/*
 * Builds the sorted list of filter items from content-type and module-id pairs. Each pair is
 * resolved to a module configuration and the pairs are grouped by that configuration. Pairs that
 * resolve to nothing are dropped. Modules of type "evaluations" give one item per content type,
 * and every other module gives a single item that covers all its content types. The items are
 * collected into a set, so equal data-class items collapse, and are then sorted with
 * FilterItemComparator.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.utils.CoreStringProvider

class FilterByContentTypeProvider {
    /**
     * All three dependencies are fetched from the application assembly on first use, not when the
     * provider is constructed.
     */
    private val configurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
    private val stringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java)
    }
    private val moduleDescriptionProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    }

    private val filterComparator = FilterItemComparator()

    // Модули этих типов дают отдельный фильтр на каждый тип контента
    private val splitByContentType = listOf("evaluations")

    fun getFilters(filters: List<FilterContentByModuleId>): List<FilterItem> {
        // A module id wins. If it is null or has no configuration, the content type is mapped to a
        // module type and the support module configuration is looked up instead. For example,
        // ("test", null) resolves through "evaluations".
        val groupedByModuleId = filters.groupBy { filterContent ->
            filterContent
                .moduleId
                ?.let { configurationManager.getModuleConfiguration(it) }
                ?: getModuleTypeByContentType(filterContent.contentType)
                    ?.let { configurationManager.getSupportModuleConfiguration(it) }
        }
        val result = mutableSetOf<FilterItem>()
        for ((module, filterList) in groupedByModuleId) {
            val item: List<FilterItem> = when {
                // Pairs whose type maps to nothing and that have no known module all land under
                // the null key and produce no item.
                module == null -> {
                    emptyList()
                }
                module.type in splitByContentType -> {
                    // For example, "tests" and "interviews" in one evaluations module become two
                    // items, titled by the test and survey strings.
                    filterList.map { filterByContentType ->
                        FilterItem(
                            moduleId = module.id,
                            types = listOf(filterByContentType.contentType),
                            title = getContentTypeTitle(
                                filterByContentType.contentType,
                                configurationBean = module,
                            ).orEmpty(),
                            // Если порядок не задан, то ставим 0
                            order = module.order ?: 0,
                        )
                    }
                }
                else -> {
                    // The types list keeps input order, and the title falls back to empty when the
                    // module has no description.
                    listOf(
                        FilterItem(
                            moduleId = module.id,
                            types = filterList.map { filterByContentType -> filterByContentType.contentType },
                            title = moduleDescriptionProvider
                                .getModuleDescription(module.id)
                                ?.title
                                .orEmpty(),
                            // Если порядок не задан, то ставим 0
                            order = module.order ?: 0,
                        )
                    )
                }
            }
            // Repeated pairs in the split case yield equal items, which the set keeps once.
            result.addAll(item)
        }
        return result.sortedWith(filterComparator)
    }


    fun getContentTypeTitle(
        type: String?,
        configurationBean: ConfigurationModule
    ): String? {
        // Singular and plural forms share one title. Any other type uses the module description,
        // which may be null.
        return when (type) {
            "tests", "test" -> stringProvider.testsFilterTitle
            "interview", "interviews" -> stringProvider.surveysFilterTitle
            else -> moduleDescriptionProvider.getModuleDescription(configurationBean.id)?.title
        }
    }

    /**
     * Several content types share a module type. An unknown type returns null, so it is resolved
     * only through its module id.
     */
    private fun getModuleTypeByContentType(contentType: String): String? {
        return when (contentType) {
            "discover" -> "discovers"
            "info" -> "infos"
            "task" -> "tasks"
            "test" -> "evaluations"
            "interviews" -> "evaluations"
            "interview" -> "evaluations"
            "trajectory" -> "learning_items"
            "learning_programs" -> "learning_items"
            "shop_product" -> "shop"
            "competency_test" -> "competencies"
            "info_category" -> "infos"
            "info_material" -> "infos"
            "event" -> "events"
            "gift" -> "shop"
            "events" -> "events"
            "tests" -> "evaluations"
            "team" -> "team"
            "competency" -> "competencies"
            else -> null
        }
    }

}
