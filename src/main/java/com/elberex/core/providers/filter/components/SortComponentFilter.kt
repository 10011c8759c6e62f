/*
 * Orders component lists by the sort mode the user picks. createOptions offers a Single-choice
 * group with deadline, newest-first and alphabetical SortOptions. apply takes the first SortOption
 * among the arguments and defaults to deadline. Items are always sorted first by OrderComponent,
 * descending; because Kotlin's sortedBy is stable, that order then breaks ties in the second pass.
 */
package com.elberex.core.providers.filter.components

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DeadlineTimeComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.providers.filter.Filter
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.utils.CoreStringProvider
import java.util.Locale

class SortComponentFilter : Filter<ComponentData> {

    private val stringProvider: CoreStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java)
    }


    override fun apply(items: List<ComponentData>, arguments: List<FilterOption>): List<ComponentData> {
        val sortType = arguments.firstOrNull { it is SortOption }
            ?.let { (it as SortOption).type } ?: SortOption.Deadline

        // A missing OrderComponent gives null, which compares lowest and so lands last here; for
        // example, orders 3, null, 1 become 3, 1, null.
        var sorted = items.sortedByDescending { it.getComponent<OrderComponent> { null }?.order }.toMutableList()

        // NewFirst, like any unknown type, falls through and keeps the order from the first pass.
        sorted = when (sortType) {
            // Missing deadlines map to Long.MAX_VALUE so they fall after dated items; equal
            // deadlines keep their first-pass order.
            SortOption.Deadline ->
                if (sorted.size > 1) sorted.sortedBy { it.getComponent<DeadlineTimeComponent> { null }?.time ?: Long.MAX_VALUE }
                    .toMutableList() else sorted

            // Items with neither a title nor a description get a null key and sort first.
            SortOption.Alphabet ->
                if (sorted.size > 1) sorted.sortedBy { it.getAlphabetKey() }
                    .toMutableList() else sorted
            else -> sorted
        }

        return sorted
    }

    // Lower-cased title, or the description when there is no title
    private fun ComponentData.getAlphabetKey(): String? =
        getComponent<TitleComponent> { null }?.title?.lowercase(Locale.getDefault())
            ?: getComponent<DescriptionComponent> { null }?.description?.lowercase(Locale.getDefault())


    override fun createOptions(items: List<ComponentData>): FilterGroup =
        FilterGroup(
            stringProvider.sortGroupTitle,
            null,
            FilterGroup.Type.Single(),
            listOf(
                SortOption(stringProvider.sortByDeadlineString, SortOption.Deadline),
                SortOption(stringProvider.sortNewFirstString, SortOption.NewFirst),
                SortOption(stringProvider.sortByAlphabetString, SortOption.Alphabet)
            )
        )



    class SortOption(title: String, val type: Int) : FilterOption(title) {
        // Options are equal by type alone, and hashCode returns the type, so titles don't affect
        // matching.
        override fun equals(other: Any?): Boolean = other is SortOption && other.type == type

        override fun hashCode(): Int {
            return type
        }


        companion object {
            const val Deadline = 0
            const val NewFirst = 1
            const val Alphabet = 2
        }
    }
}
