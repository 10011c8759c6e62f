/*
 * Filters items by lists of integer ids, using one SelectOption per type. createOptions builds a
 * Select group whose options start with no ids. On editState, an option passes its type and
 * current ids to the listener and stores the ids it returns. apply then keeps items whose match
 * accepts the ids of any selected type. The state property lets one option's ids be copied into
 * another.
 */
package com.elberex.core.providers.filter.data

import android.content.Context
import com.elberex.core.R
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption

class SelectFilter<T>(
    val context: Context,
    val types: List<String> = listOf(SelectOption.Categories, SelectOption.Users),
    val disabled: List<String> = emptyList(),
    val listener: suspend (String, List<Int>) -> List<Int>
) : com.elberex.core.providers.filter.Filter<T> {
    interface Filter: UnionFilter {
        fun match(type: String, items: List<Int>): Boolean
    }

    private fun getTitleForType(type: String): String {
        return when (type) {
            SelectOption.Categories -> context.getString(R.string.common_category_text)
            SelectOption.Users -> context.getString(R.string.common_user_text)
            else -> ""
        }
    }

    class SelectOption(
        name: String,
        val type: String,
        var items: List<Int>,
        val clickListener: suspend (SelectOption) -> List<Int>
    ) : FilterOption(name), FilterOption.CustomState {
        companion object {
            const val Categories = "categories"
            const val Users = "users"
        }

        override suspend fun editState() {
            items = clickListener(this)
        }

        /**
         * Reading returns the option itself. Assigning another SelectOption copies its ids, null
         * clears them, and any other option kind is ignored.
         */
        override var state: FilterOption?
            get() = this
            set(other) {
            when(other) {
                is SelectOption -> items = other.items
                null -> items = emptyList()
                else -> Unit
            }
            }

        override val isSelected: Boolean
            get() = items.isNotEmpty()

        /**
         * Equality depends only on type, so options of the same type compare equal even with
         * different names or ids.
         */
        override fun equals(other: Any?): Boolean = other is SelectOption && other.type == type

        override fun hashCode(): Int = type.hashCode()
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(
        items: List<T>,
        arguments: List<FilterOption>,
    ): List<T> {
        // If two options share a type, associate keeps the ids of the later one. An option with an
        // empty id list still gets an entry and is passed to match.
        val selects = arguments.filterIsInstance<SelectOption>().associate { it.type to it.items }

        // With no SelectOption among the arguments, the result is empty rather than the input.
        // Items not implementing Filter are dropped in every case.
        return items
            .filterIsInstance<Filter>()
            .filter { item -> selects.isNotEmpty() && selects.any { item.match(it.key, it.value) } } as List<T>
    }

    override fun createOptions(items: List<T>): FilterGroup {
        return FilterGroup(
            title = null,
            description = null,
            options = types.map { type -> SelectOption(getTitleForType(type), type, emptyList()) { listener(it.type, it.items) } },
            type = FilterGroup.Type.Select(),
            availabilityProvider = matcher@ { item, _ ->
                if (item !is SelectOption) {
                    return@matcher true
                }

                return@matcher !disabled.contains(item.type)
            }
        )
    }
}
