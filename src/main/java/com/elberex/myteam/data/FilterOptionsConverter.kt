/*
 * Converts filter state between a FilterModel, which holds string codes and id lists, and a flat
 * list of FilterOption objects, in both directions. getFilterOptions turns each set field into one
 * or more options, mapping string codes to integer types and looking up module data through two
 * services. getFilterData walks an option list, maps the types back to codes and builds a new
 * model. The two mappings are close but not exact inverses, as the sort and day-interval cases
 * show.
 */
package com.elberex.myteam.data

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ContentTypeConverter
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.providers.filter.components.ModuleComponentFilter
import com.elberex.core.providers.filter.data.ContentTypeFilter
import com.elberex.core.providers.filter.data.DaysIntervalFilter
import com.elberex.core.providers.filter.data.DeadlineFilter
import com.elberex.core.providers.filter.data.ModuleFilter
import com.elberex.core.providers.filter.data.RequiredFilter
import com.elberex.core.providers.filter.data.SelectFilter
import com.elberex.core.providers.filter.data.SortFilter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.myteam.data.models.FilterModel

/**
 * Конвертер данных для фильтров [FilterModel] и [FilterOption].
 */
class FilterOptionsConverter {

    /**
     * Resolved from the application assembly on first access, so the application must be set up
     * before getFilterOptions reads module ids or types.
     */
    private val configManager: ConfigurationManager by lazy {
        BaseApp.getApplication()
            .getAssembly()
            .getInstance(ConfigurationManager::class.java)
    }

    /**
     * Also lazy; used only by getFilterOptions to map between module types and content types.
     */
    private val contentTypeConverter: ContentTypeConverter by lazy {
        BaseApp.getApplication()
            .getAssembly()
            .getInstance(ContentTypeConverter::class.java)
    }

    /**
     * Конвертировать данные фильтра в [List<FilterOption>].
     *
     * @param data Данные фильтра.
     *
     * @return Возвращает [List<FilterOption>].
     */
    fun getFilterOptions(data: FilterModel?): List<FilterOption> {
        val options = mutableListOf<FilterOption>()
        // A null model gives an empty list, not null.
        if (data == null) {
            return options
        }

        // isRequired is a nullable Boolean, so only an explicit true adds the option.
        if (data.isRequired == true) {
            options += RequiredFilter.RequiredOption("")
        }

        // Each known deadline code adds one DeadlineStatusOption with type 0 to 3. Unknown codes
        // are skipped, and repeated codes add repeated options.
        data.deadline?.forEach {
            val type = when (it) {
                "without_deadline" -> 0
                "pass_by_deadline" -> 1
                "passed_by_deadline" -> 2
                "not_passed_by_deadline" -> 3
                else -> null
            }
            if (type != null) {
                options += DeadlineFilter.DeadlineStatusOption(
                    "",
                    type
                )
            }
        }

        data.order?.let {
            // "by_deadline" and unknown codes add no sort option. For example, "by_name" gives
            // SortOption type 2.
            val type = when (it) {
                "by_deadline" -> null
                "by_new" -> 1
                "by_name" -> 2
                else -> null
            }
            if (type != null) {
                options += SortFilter.SortOption(
                    "",
                    type
                )
            }
        }

        // A local copy lets the nullable list smart-cast. The same list is passed as the items and
        // returned by the lambda.
        val categories = data.categoryIds
        if (categories != null) {
            options += SelectFilter.SelectOption(
                "",
                "categories",
                categories,
                { categories }
            )
        }

        val users = data.userIds
        if (users != null) {
            options += SelectFilter.SelectOption(
                "",
                "users",
                users,
                { users }
            )
        }

        // For example, countDays 14 gives DayIntervalOption type 2. Null and any other value add
        // nothing.
        when (data.countDays) {
            30 -> 1
            14 -> 2
            7 -> 3
            else -> null
        }?.let {
            options += DaysIntervalFilter.DayIntervalOption(
                "",
                it
            )
        }

        // Ids with no module configuration are skipped. Content types come from the module's own
        // type.
        data.moduleIds?.forEach { id ->
            configManager.getModuleConfiguration(id)?.let { module ->
                options += ModuleComponentFilter.ModuleOption(
                    "",
                    id,
                    contentTypeConverter.toContentTypes(module.type),
                    0
                )
            }
        }

        // Codes are renamed to content-type names, for example "learning_track" becomes
        // "trajectory".
        data.types?.forEach { type ->
            val contentType = when (type) {
                "learning_program" -> "learning_programs"
                "learning_track" -> "trajectory"
                "tests" -> "tests"
                "events" -> "events"
                "interviews" -> "interviews"
                else -> null
            }

            if (contentType != null) {
                options += ContentTypeFilter.ContentTypeOption(
                    "",
                    contentType
                )

                // When a supporting module is configured for the type, a ModuleFilter option is
                // added as well, so one type can give two options.
                contentTypeConverter.toModuleType(contentType)?.let { moduleType ->
                    configManager.getSupportModuleConfiguration(moduleType)?.id?.let { moduleId ->
                        options += ModuleFilter.ModuleOption(
                            "",
                            moduleId,
                            listOf(contentType),
                            0
                        )
                    }
                }
            }
        }

        return options
    }

    /**
     * Конвертировать данные фильтра в [FilterModel].
     *
     * @param arguments Список элементов фильтра.
     *
     * @return Возвращает [FilterModel].
     */
    fun getFilterData(arguments: List<FilterOption>): FilterModel {
        // types and moduleIds are sets, so duplicates from content-type and module options
        // collapse into one entry.
        var isRequired = false
        val deadline = mutableListOf<String?>()
        var order: String? = null
        var countDays: Int? = null
        val categories = mutableListOf<Int>()
        val users = mutableListOf<Int>()
        val types = mutableSetOf<String>()
        val moduleIds = mutableSetOf<Int>()

        // Options are applied in list order. A later option overwrites countDays or order, while
        // the lists accumulate.
        arguments.forEach {
            when (it) {
                is DaysIntervalFilter.DayIntervalOption -> {
                    countDays = when (it.type) {
                        3 -> 7
                        2 -> 14
                        1 -> 30
                        // Type 0 becomes Int.MAX_VALUE, which getFilterOptions does not map back
                        // to any option.
                        0 -> Int.MAX_VALUE
                        else -> null
                    }
                }

                is RequiredFilter.RequiredOption -> {
                    isRequired = true
                }

                is SortFilter.SortOption -> {
                    order = when (it.type) {
                        0 -> "by_deadline"
                        1 -> "by_new"
                        2 -> "by_name"
                        else -> null
                    }
                }

                is DeadlineFilter.DeadlineStatusOption -> {
                    // Unknown types add null, which filterNotNull removes when the model is built.
                    deadline += when (it.type) {
                        0 -> "without_deadline"
                        1 -> "pass_by_deadline"
                        2 -> "passed_by_deadline"
                        3 -> "not_passed_by_deadline"
                        else -> null
                    }
                }

                is SelectFilter.SelectOption -> {
                    // Select options of any other type are ignored.
                    when (it.type) {
                        "categories" -> categories += it.items

                        "users" -> users += it.items
                    }
                }

                is ContentTypeFilter.ContentTypeOption -> {
                    // This reverses the renaming in getFilterOptions. Unknown content types pass
                    // through unchanged.
                    types += when (it.contentType) {
                        "interviews" -> "interviews"
                        "tests" -> "tests"
                        "learning_programs" -> "learning_program"
                        "events" -> "events"
                        "trajectory" -> "learning_track"
                        else -> it.contentType
                    }
                }

                is ModuleFilter.ModuleOption -> {
                    moduleIds += it.moduleId
                    // Content types from module options are renamed the same way, so "trajectory"
                    // becomes "learning_track" and merges with the entry a ContentTypeOption adds.
                    types += it.contentTypes.map { unit ->
                        when (unit) {
                            "learning_programs" -> "learning_program"
                            "trajectory" -> "learning_track"
                            else-> unit
                        }
                    }
                }
            }
        }

        // The arguments are positional and must match the FilterModel constructor order. Empty
        // categories or users come out as empty lists, never null.
        return FilterModel(
            isRequired,
            moduleIds.toList(),
            types.toList(),
            deadline.filterNotNull(),
            order,
            countDays,
            categories,
            users
        )
    }
}
