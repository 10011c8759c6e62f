/*
 * Converts filter settings between a FilterDataDto and a list of FilterOption objects, in both
 * directions. getFilterOptions turns the DTO's strings and numbers into options with empty titles.
 * For module ids and type names it looks up module configuration through ConfigurationManager and
 * ContentTypeConverter, both taken lazily from the application assembly. getFilterData folds a
 * list of options back into a DTO by turning each option's integer code into the DTO's string or
 * day-count value. The two directions are not exact inverses: sort code 0 and day type 0 (30 days)
 * are only produced when building the DTO, never read from it.
 */
package com.elberex.myteam.data

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ContentTypeConverter
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.providers.filter.components.DaysIntervalComponentFilter
import com.elberex.core.providers.filter.components.DeadlineStatusComponentFilter
import com.elberex.core.providers.filter.components.ModuleComponentFilter
import com.elberex.core.providers.filter.components.RequiredComponentFilter
import com.elberex.core.providers.filter.components.SortComponentFilter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.toBoolean
import com.elberex.core.toInt
import com.elberex.myteam.services.dtos.filter.FilterDataDto

/** Converter for mapping between FilterDataDto and List of [FilterOption] */
class FilterDataOptionsConverter {

    /**
     * Resolved on first access, which happens only when the DTO carries module ids or types.
     */
    private val configManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
    private val contentTypeConverter by lazy {
        BaseApp.getApplication().assembly.getInstance(ContentTypeConverter::class.java)
    }

    fun getFilterOptions(data: FilterDataDto?): List<FilterOption> {
        return mutableListOf<FilterOption>().apply {
            // A null DTO returns from the apply block early, so the result is an empty list.
            data ?: return@apply
            // A RequiredOption is added only when isRequired is non-null and its toBoolean()
            // result is true.
            data.isRequired?.takeIf { it.toBoolean() }?.toInt()?.also {
                add(RequiredComponentFilter.RequiredOption(title = ""))
            }
            // Each recognised deadline string becomes its own option, so duplicate strings give
            // duplicate options. Unrecognised strings are skipped.
            data.deadline?.forEach {
                val intValue = when (it) {
                    "without_deadline" -> 0
                    "pass_by_deadline" -> 1
                    "passed_by_deadline" -> 2
                    "not_passed_by_deadline" -> 3
                    else -> null
                }
                if (intValue != null) {
                    add(
                        DeadlineStatusComponentFilter.DeadlineStatusOption(
                            title = "",
                            type = intValue
                        )
                    )
                }
            }
            // Only "by_new" (1) and "by_name" (2) are read here, so "by_deadline" yields no sort
            // option.
            data.order?.let {
                val intValue = when (it) {
                    "by_new" -> 1
                    "by_name" -> 2
                    else -> null
                }
                if (intValue != null) {
                    add(
                        SortComponentFilter.SortOption(
                            title = "",
                            type = intValue
                        )
                    )
                }
            }
            // Ids with no module configuration are skipped. The option's content types come from
            // that module's configured type.
            data.moduleIds?.forEach {
                val id = it.toInt()
                val moduleOption = configManager.getModuleConfiguration(id) ?: return@forEach
                add(
                    ModuleComponentFilter.ModuleOption(
                        title = "",
                        moduleId = id,
                        contentTypes = contentTypeConverter.toContentTypes(moduleOption.type),
                        order = 0
                    )
                )
            }
            // Maps DTO type names to content type names, for example "learning_track" to
            // "trajectory". The name is then mapped to a module type and a support module id, and
            // it is dropped if any step gives null.
            data.types?.forEach {
                val typeValue = when (it) {
                    "tests" -> "tests"
                    "events" -> "events"
                    "interviews" -> "interviews"
                    "learning_program" -> "learning_programs"
                    "learning_track" -> "trajectory"
                    else -> null
                } ?: return@forEach
                val contentTypes = listOf(typeValue)
                val moduleType = contentTypeConverter.toModuleType(typeValue) ?: return@forEach
                configManager.getSupportModuleConfiguration(moduleType)?.id?.let {
                    add(
                        ModuleComponentFilter.ModuleOption(
                            title = "",
                            moduleId = it,
                            contentTypes = contentTypes,
                            order = 0
                        )
                    )
                }
            }
            // Only 7 (type 2) and 14 (type 1) produce an option. A value such as 30 is ignored.
            data.countDays?.let {
                val intValue = it.toInt()
                val dayTypeValue = when (intValue) {
                    7 -> 2
                    14 -> 1
                    else -> null
                }
                if (dayTypeValue != null) {
                    add(
                        DaysIntervalComponentFilter.DayIntervalOption(
                            title = "",
                            type = dayTypeValue
                        )
                    )
                }
            }
        }
    }

    /**
     * Later options overwrite orderValue and countDays, so the last one of each kind wins.
     * Deadlines, module ids and types accumulate.
     */
    fun getFilterData(arguments: List<FilterOption>): FilterDataDto {
        var isRequired = false
        var orderValue: String? = null
        var countDays: Int? = null
        val deadlineValue = mutableListOf<String?>()
        var moduleIds = mutableListOf<Int>()
        var moduleTypes = mutableListOf<String>()

        arguments.forEach {
            when (it) {
                is RequiredComponentFilter.RequiredOption -> {
                    isRequired = true
                }
                is ModuleComponentFilter.ModuleOption -> {
                    // If the content types include test, event or interview, only those names go
                    // to types. For example, ["events", "trajectory"] gives ["events"] and the
                    // module id is not recorded. With none of those names, for example
                    // ["trajectory"], the option's moduleId is recorded instead.
                    val types = it.contentTypes
                        .mapNotNull { contentType ->
                            when (contentType) {
                                CONTENT_TYPE_TEST -> TYPE_TEST
                                CONTENT_TYPE_EVENT -> TYPE_EVENTS
                                CONTENT_TYPE_INTERVIEW -> TYPE_INTERVIEW
                                else -> null
                            }
                        }
                        .takeIf { types -> types.isNotEmpty() }
                        ?: run {
                            moduleIds.add(it.moduleId)
                            // Jumps to the next option, so addAll below runs only when some types
                            // were mapped.
                            return@forEach
                        }
                    moduleTypes.addAll(types)
                }
                is SortComponentFilter.SortOption -> {
                    // A code outside 0..2 sets orderValue to null, clearing any order set by an
                    // earlier option.
                    orderValue = when (it.type) {
                        0 -> "by_deadline"
                        1 -> "by_new"
                        2 -> "by_name"
                        else -> null
                    }
                }
                is DeadlineStatusComponentFilter.DeadlineStatusOption -> {
                    // Unknown codes add null here. Those nulls are removed by filterNotNull when
                    // the DTO is built.
                    deadlineValue.add(
                        when (it.type) {
                            0 -> "without_deadline"
                            1 -> "pass_by_deadline"
                            2 -> "passed_by_deadline"
                            3 -> "not_passed_by_deadline"
                            else -> null
                        }
                    )
                }
                is DaysIntervalComponentFilter.DayIntervalOption -> {
                    // A code outside 0..2 sets countDays to null, clearing any earlier value.
                    countDays = when (it.type) {
                        0 -> 30
                        1 -> 14
                        2 -> 7
                        else -> null
                    }
                }
            }
        }
        // categoryIds and userIds are always null, and the boolean flag is passed through toInt().
        return FilterDataDto(
            isRequired = isRequired.toInt(),
            moduleIds = moduleIds,
            types = moduleTypes,
            deadline = deadlineValue.filterNotNull(),
            order = orderValue,
            countDays = countDays,
            categoryIds = null,
            userIds = null
        )
    }

    /**
     * The content type names and the DTO type names use the same strings, so the mapping in
     * getFilterData keeps each matched name unchanged.
     */
    companion object {
        private const val CONTENT_TYPE_TEST = "tests"
        private const val CONTENT_TYPE_EVENT = "events"
        private const val CONTENT_TYPE_INTERVIEW = "interviews"
        private const val TYPE_EVENTS = "events"
        private const val TYPE_INTERVIEW = "interviews"
        private const val TYPE_TEST = "tests"
    }
}
