/*
 * Each item falls into exactly one of four buckets. The status is checked first, then a zero
 * timestamp. The item is kept when its bucket's option is among the chosen ones. With nothing
 * chosen, the list stays whole.
 */
package com.elberex.core.providers.filter.data

import android.content.Context
import com.elberex.core.R
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption

/**
 * Filters items by where they stand against their deadline: without one, due, met or missed.
 */
class DeadlineFilter<T>(val context: Context) : com.elberex.core.providers.filter.Filter<T> {

    interface Filter : UnionFilter {
        val deadlineStatus: Status

        /** The deadline, in seconds; 0 when there is none. */
        val deadlineTimestamp: Int
    }

    /**
     * The two PASSED values are checked before the timestamp, so they win over it.
     */
    enum class Status {
        /** Still open: no deadline or one not yet reached. */
        AVAILABLE,
        PASSED_BY_DEADLINE,
        NOT_PASSED_BY_DEADLINE
    }

    override fun apply(items: List<T>, arguments: List<FilterOption>): List<T> {
        val types = arguments.filterIsInstance<DeadlineStatusOption>().map { it.type }
        if (types.isEmpty()) return items
        return items.filter { item ->
            val filter = item as? Filter ?: return@filter false
            // Order matters: a PASSED_BY_DEADLINE item with timestamp 0 goes to PASS_SUCCESS, not
            // WITHOUT_DATE. For example, an AVAILABLE item with timestamp 3600 reaches the else
            // branch and is kept only if PASS_TO_DATE is chosen.
            when {
                filter.deadlineStatus == Status.PASSED_BY_DEADLINE -> DeadlineStatusOption.PASS_SUCCESS in types
                filter.deadlineStatus == Status.NOT_PASSED_BY_DEADLINE -> DeadlineStatusOption.PASS_FAILED in types
                filter.deadlineTimestamp == 0 -> DeadlineStatusOption.WITHOUT_DATE in types
                else -> DeadlineStatusOption.PASS_TO_DATE in types
            }
        }
    }

    /**
     * Offers four fixed options and ignores the items. Because the group is Multiple, several
     * buckets can be chosen at once.
     */
    override fun createOptions(items: List<T>): FilterGroup = FilterGroup(
        title = context.getString(R.string.common_filters_deadline_title_text),
        type = FilterGroup.Type.Multiple(),
        options = listOf(
            DeadlineStatusOption(context.getString(R.string.common_filters_without_deadline_checkbox_text), DeadlineStatusOption.WITHOUT_DATE),
            DeadlineStatusOption(context.getString(R.string.common_filters_meet_the_deadline_checkbox_text), DeadlineStatusOption.PASS_TO_DATE),
            DeadlineStatusOption(context.getString(R.string.common_filters_passed_deadline_checkbox_text), DeadlineStatusOption.PASS_SUCCESS),
            DeadlineStatusOption(context.getString(R.string.common_filters_missed_deadline_checkbox_text_copy), DeadlineStatusOption.PASS_FAILED)
        )
    )

    class DeadlineStatusOption(title: String, val type: Int) : FilterOption(title) {
        companion object {
            const val WITHOUT_DATE = 0
            const val PASS_TO_DATE = 1
            const val PASS_SUCCESS = 2
            const val PASS_FAILED = 3
        }

        // Equality and hash use the type only, so a stored selection matches a rebuilt option
        // whatever its title.
        override fun equals(other: Any?): Boolean = other is DeadlineStatusOption && other.type == type

        override fun hashCode(): Int = type
    }
}
