package com.elberex.core.providers.filter.data

import android.content.Context
import com.elberex.R
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption

/**
 * Filter by category: one option per category (id to name). Items that tell their categories
 * ([Filter]) are kept when one of them is chosen; other items are left to the screen's own query.
 */
class CategoryFilter<T>(
    val context: Context,
    val categories: Map<Int, String>
) : com.elberex.core.providers.filter.Filter<T> {

    interface Filter : UnionFilter {
        val categoryIds: List<Int>
    }

    override fun apply(items: List<T>, arguments: List<FilterOption>): List<T> {
        val ids = arguments.filterIsInstance<CategoryOption>().map { it.id }.toSet()
        if (ids.isEmpty()) return items
        return items.filter { item ->
            val filter = item as? Filter ?: return@filter true
            filter.categoryIds.any { it in ids }
        }
    }

    override fun createOptions(items: List<T>): FilterGroup = FilterGroup(
        title = context.getString(R.string.common_category_filter_text),
        type = FilterGroup.Type.Multiple(),
        options = categories.map { (id, name) -> CategoryOption(name, id) }
    )

    class CategoryOption(title: String, val id: Int) : FilterOption(title) {
        override fun equals(other: Any?): Boolean = other is CategoryOption && other.id == id

        override fun hashCode(): Int = id
    }
}
