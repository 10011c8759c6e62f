package com.elberex.core.providers.filter.data

import android.content.Context
import com.elberex.R
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption

/**
 * Filter by period: all time, or the last 30, 14 or 7 days (option types 0 to 3). Items that tell
 * their date in seconds ([Filter]) are kept when it falls in the period; other items are left to
 * the screen's own query.
 */
class DaysIntervalFilter<T>(
    val context: Context,
    private val now: () -> Long = { System.currentTimeMillis() / 1000 }
) : com.elberex.core.providers.filter.Filter<T> {

    interface Filter : UnionFilter {
        val timestamp: Long
    }

    override fun apply(items: List<T>, arguments: List<FilterOption>): List<T> {
        val option = arguments.filterIsInstance<DayIntervalOption>().lastOrNull() ?: return items
        val days = daysOf(option.type) ?: return items
        val from = now() - days * SECONDS_IN_DAY
        return items.filter { item ->
            val filter = item as? Filter ?: return@filter true
            filter.timestamp >= from
        }
    }

    override fun createOptions(items: List<T>): FilterGroup = FilterGroup(
        title = context.getString(R.string.common_period_text),
        type = FilterGroup.Type.Single(),
        options = listOf(
            DayIntervalOption(context.getString(R.string.core_filter_all_time), ALL_TIME),
            DayIntervalOption(lastDays(30), LAST_30_DAYS),
            DayIntervalOption(lastDays(14), LAST_14_DAYS),
            DayIntervalOption(lastDays(7), LAST_7_DAYS)
        )
    )

    private fun lastDays(days: Int): String =
        context.resources.getQuantityString(R.plurals.common_last_d_days_text, days, days.toString())

    class DayIntervalOption(title: String, val type: Int) : FilterOption(title) {
        override fun equals(other: Any?): Boolean = other is DayIntervalOption && other.type == type

        override fun hashCode(): Int = type
    }

    companion object {
        const val ALL_TIME = 0
        const val LAST_30_DAYS = 1
        const val LAST_14_DAYS = 2
        const val LAST_7_DAYS = 3
        private const val SECONDS_IN_DAY = 24 * 60 * 60L

        /** The number of days an option type stands for; null for all time. */
        @JvmStatic
        fun daysOf(type: Int): Int? = when (type) {
            LAST_30_DAYS -> 30
            LAST_14_DAYS -> 14
            LAST_7_DAYS -> 7
            else -> null
        }
    }
}
