/*
 * Sorts items by one chosen sort mode and builds the single-choice option group from which that
 * mode is picked. createOptions turns the configured mode codes into SortOption entries. apply
 * later reads the first SortOption in the passed arguments and orders only the items that
 * implement the nested Filter interface.
 */
package com.elberex.core.providers.filter.data

import android.content.Context
import com.elberex.core.R
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import java.util.Locale

class SortFilter<T : Any>(
        private val context: Context,
        private val sortOptions: List<Int> = listOf(
                SortOption.Default,
                SortOption.NewFirst,
                SortOption.Alphabet,
                SortOption.Deadline,
                SortOption.Mark,
        ))
    : com.elberex.core.providers.filter.Filter<T> {

    //region Use case
    override fun apply(items: List<T>, arguments: List<FilterOption>): List<T> {
        // Only the first SortOption counts; if there is none, the Default mode is used.
        val sortOption = arguments.firstOrNull { it is SortOption }
        val type = if (sortOption is SortOption) {
            sortOption.type
        } else {
            SortOption.Default
        }

        // Items that do not implement the nested Filter are dropped. Every mode starts from order
        // descending, so Default, NewFirst and Mark all return this order; for example, orders 1,
        // 3, 2 become 3, 2, 1.
        val sortItems = items.filterIsInstance<SortFilter.Filter>().sortedByDescending { it.order }.toMutableList()
        when (type) {
            // sortBy is stable, so items with equal lowercased names keep their order-descending
            // positions; names "b", "A" become "A", "b".
            SortOption.Alphabet -> sortItems.sortBy { it.name.lowercase(Locale.getDefault()) }
            SortOption.Deadline -> sortItems.sortByDescending { it.deadlineTimestamp }
        }
        return sortItems as List<T>
    }
    //endregion

    //region Options variant
    override fun createOptions(items: List<T>): FilterGroup = FilterGroup(
            title = context.getString(R.string.common_filter_sort_text),
            type = FilterGroup.Type.Single(),
            options = arrayListOf<FilterOption>().apply {
                // Codes with no matching label are skipped.
                sortOptions.forEach { sortType ->
                    when (sortType) {
                        SortOption.Default -> context.getString(R.string.common_filter_default_radiobutton_text)
                        SortOption.NewFirst -> context.getString(R.string.common_sorting_new_first_radiobutton_text)
                        SortOption.Alphabet -> context.getString(R.string.common_sorting_alphabetically_radiobutton_text)
                        SortOption.Deadline -> context.getString(R.string.common_sorting_by_deadline_radiobutton_text)
                        SortOption.Mark -> context.getString(R.string.common_rating_decreasing_text)
                        else -> null
                    }?.let { name ->
                        this.add(SortOption(name, sortType))
                    }
                }
            }
    )

    class SortOption(
            name: String,
            val type: Int,
    ) : FilterOption(name) {

        companion object {
            const val Default = 0
            const val NewFirst = 1
            const val Alphabet = 2
            const val Deadline = 3
            const val Mark = 4
        }

        // Equality and hash use only the mode code, so options with different labels but the same
        // code are equal.
        override fun equals(other: Any?): Boolean = other is SortOption && other.type == type

        override fun hashCode(): Int = this.type
    }

    interface Filter : UnionFilter {
        val order: Int
        val deadlineTimestamp: Int
        val name: String
    }
    //endregion
}
