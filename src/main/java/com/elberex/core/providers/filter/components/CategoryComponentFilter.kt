/*
 * Builds a multi-select category filter from the group entries in a list of ComponentData, then
 * narrows a list to the entries whose id matches a chosen category. createOptions makes a
 * CategoryOption for each group item, and apply later matches the chosen options against
 * IdComponent ids.
 */
package com.elberex.core.providers.filter.components

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.providers.filter.Filter
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.utils.CoreStringProvider

class CategoryComponentFilter : Filter<ComponentData> {

    /**
     * Resolved from the application's assembly on first use, not when the filter is constructed.
     */
    private val stringProvider: CoreStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java)
    }

    override fun createOptions(items: List<ComponentData>): FilterGroup {
        return FilterGroup(
            title = stringProvider.filterCategoriesString,
            type = FilterGroup.Type.Multiple(),
            options = items
                .filter { data ->
                    data.contains(IsGroupComponent)
                }
                .mapNotNull { data ->
                    val id = data.get<IdComponent>()?.id
                    val title = data.get<TitleComponent>()?.title

                    // Group entries missing either an id or a title yield no option and drop out
                    // of mapNotNull.
                    if (id != null && title != null) {
                        CategoryOption(
                            id = id,
                            title = title
                        )
                    } else {
                        null
                    }
                }
        )
    }

    override fun apply(
        items: List<ComponentData>,
        arguments: List<FilterOption>
    ): List<ComponentData> {
        val ids = arguments.filterIsInstance<CategoryOption>()
        if (ids.isEmpty()) {
            return items
        }
        // The output follows the order of the chosen options, not of items. Matching is on id
        // alone, so any item with that id is kept, group or not. For example, options with ids 7
        // then 3 return the id-7 items first.
        return ids
            .map { option ->
                items.filter { data ->
                    data.get<IdComponent>()
                        ?.id == option.id
                }
            }
            .flatten()
    }

    class CategoryOption(
        val id: Int,
        title: String,
    ) : FilterOption(title) {
        /**
         * Equality and hash use only id, so options with different titles but the same id count as
         * one.
         */
        override fun equals(other: Any?): Boolean =
            other is CategoryOption && id == other.id

        override fun hashCode(): Int = id * 31
    }
}
