/*
 * Offers a single-choice period filter with three fixed options, 30, 14 and 7 days, which do not
 * depend on the items passed in. apply hands back the list it receives unchanged, whatever option
 * is chosen.
 */
package com.elberex.core.providers.filter.components

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.providers.filter.Filter
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.utils.CoreStringProvider

class DaysIntervalComponentFilter : Filter<ComponentData> {

    /**
     * Looked up from the application's assembly on first access rather than at construction.
     */
    private val stringProvider: CoreStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java)
    }

    override fun createOptions(items: List<ComponentData>): FilterGroup {
        return FilterGroup(
            title = stringProvider.sortByPeriod,
            type = FilterGroup.Type.Single(),
            options = listOf(
                DayIntervalOption(
                    title = stringProvider.for30Days,
                    type = DayIntervalOption.Days_30
                ),
                DayIntervalOption(
                    title = stringProvider.for14Days,
                    type = DayIntervalOption.Days_14
                ),
                DayIntervalOption(
                    title = stringProvider.for7Days,
                    type = DayIntervalOption.Days_7
                )
            )
        )
    }

    override fun apply(
        items: List<ComponentData>,
        arguments: List<FilterOption>
    ): List<ComponentData> {
        return items
    }


    /**
     * Compared and hashed by its type constant alone, so the title plays no part in equality. The
     * constants 0, 1 and 2 follow the order in which createOptions lists the options.
     */
    class DayIntervalOption(
        title: String,
        val type: Int
    ) : FilterOption(title) {
        companion object {
            const val Days_30 = 0
            const val Days_14 = 1
            const val Days_7 = 2
        }

        override fun equals(other: Any?): Boolean =
            other is DayIntervalOption && other.type == type

        override fun hashCode(): Int = type
    }
}
