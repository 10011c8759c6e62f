/*
 * Sorts learning-program components by the sort option the user picked, and offers the five
 * choices as a single-choice filter group. createOptions builds the options with titles from the
 * string provider. apply later receives the chosen options, takes the first SortOption and
 * reorders a copy of the items by order, id, description, deadline or rating. Both helpers come
 * lazily from the application assembly, so they are resolved on first use rather than when the
 * filter is constructed.
 */
package com.elberex.learningprograms.filters

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DeadlineTimeComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.providers.filter.Filter
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.utils.CoreStringProvider

class SortLearningProgramComponentFilter : Filter<ComponentData> {
    private val stringProvider: CoreStringProvider by lazy {
        BaseApp.application.assembly
            .getInstance(CoreStringProvider::class.java)
    }

    private val comparator: LearningProgramComponentsRatingComparator by lazy {
        BaseApp.application.assembly
            .getInstance(LearningProgramComponentsRatingComparator::class.java)
    }

    override fun apply(
        items: List<ComponentData>,
        arguments: List<FilterOption>
    ): List<ComponentData> {
        val option = arguments
            .firstOrNull { it is SortOption }
            ?.let { it as? SortOption }

        // With no SortOption in the arguments the Default order is used. A type value that matches
        // no branch returns the copy in input order.
        val value = option?.type ?: SortOption.Default
        // Sorting works on this copy, so the caller's list is never reordered.
        val list = items.toMutableList()

        when (value) {
            SortOption.Default -> {
                if (list.size > 1) {
                    // Kotlin ranks null keys below any value, so components without an order end
                    // up last in this descending sort.
                    list.sortByDescending { (it.data[OrderComponent::class.java] as? OrderComponent)?.order }
                }
            }
            SortOption.NewFirst -> {
                if (list.size > 1) {
                    list.sortByDescending { (it.data[IdComponent::class.java] as? IdComponent)?.id }
                }
            }
            SortOption.Alphabet -> {
                if (list.size > 1) {
                    // Ascending order puts components without a description first, since null
                    // ranks lowest.
                    list.sortBy { (it.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description }
                }
            }
            SortOption.ByDatePassed -> {
                if (list.size > 1) {
                    // A missing deadline becomes Long.MAX_VALUE, so deadlines 100, none and 50
                    // sort as 50, 100, none.
                    list.sortBy {
                        (it.data[DeadlineTimeComponent::class.java] as? DeadlineTimeComponent)?.time
                            ?: Long.MAX_VALUE
                    }
                }
            }
            SortOption.ByDecreaseMark -> {
                // Delegates to the rating comparator, so well-reviewed, highly marked components
                // lead; unlike the other branches, there is no size check.
                list.sortWith(comparator)
            }
        }

        return list
    }

    override fun createOptions(items: List<ComponentData>): FilterGroup =
        FilterGroup(
            stringProvider.sortGroupTitle,
            null,
            FilterGroup.Type.Single(),
            listOf(
                SortOption(
                    stringProvider.sortByDefaultString,
                    SortOption.Default
                ),
                SortOption(
                    stringProvider.sortNewFirstString,
                    SortOption.NewFirst
                ),
                SortOption(
                    stringProvider.sortByAlphabetString,
                    SortOption.Alphabet
                ),
                SortOption(
                    stringProvider.sortByDeadlineString,
                    SortOption.ByDatePassed
                ),
                SortOption(
                    stringProvider.sortByDecreaseMark,
                    SortOption.ByDecreaseMark
                )
            )
        )

    class SortOption(
        title: String,
        val type: Int
    ) : FilterOption(title) {

        companion object {
            const val Default = 0
            const val NewFirst = 1
            const val Alphabet = 2
            const val ByDatePassed = 3
            const val ByDecreaseMark = 4
        }

        // Equality and hash use only type, so two options with the same type but different titles
        // are equal.
        override fun equals(other: Any?): Boolean =
            other is SortOption && other.type == type

        override fun hashCode(): Int =
            type.hashCode()
    }
}
