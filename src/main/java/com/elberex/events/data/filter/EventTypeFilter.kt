/*
 * Follows the same scheme as the status filter but is keyed on an integer event type id.
 * createOptions lists the configured types under one title, and apply keeps items whose
 * eventTypeId is among the selected option ids.
 */
package com.elberex.events.data.filter

import android.content.Context
import com.elberex.core.R
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.providers.filter.data.UnionFilter

class EventTypeFilter<T>(
        private val context: Context,
        private val types: List<Type>
) : com.elberex.core.providers.filter.Filter<T> {

    interface Filter : UnionFilter {
        val eventTypeName: String
        val eventTypeId: Int
    }

    class Type(val id: Int, val name: String)
    class EventTypeOption(
            name: String,
            val id: Int
    ) : FilterOption(name) {
        /**
         * Equality and hash depend only on id, so the label taken from Type.name plays no part in
         * matching.
         */
        override fun equals(other: Any?): Boolean {
            return other is EventTypeOption && id == other.id
        }

        override fun hashCode() = id
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(items: List<T>, arguments: List<FilterOption>): List<T> {
        val options = arguments.mapNotNull { it as? EventTypeOption }
        // With no type options chosen, items are returned as given. Otherwise items outside Filter
        // are dropped, and with chosen ids 2 and 5 an item with eventTypeId 3 is removed.
        if (options.isEmpty()) return items
        val ids = options.map { it.id }

        return items
                .filterIsInstance<Filter>()
                .filter { ids.contains(it.eventTypeId) } as List<T>
    }

    override fun createOptions(items: List<T>): FilterGroup =
            FilterGroup(
                    context.getString(R.string.common_filter_type_material_text),
                    null,
                    FilterGroup.Type.Multiple(),
                    types.map { EventTypeOption(name = it.name, id = it.id) }
            )
}
