/*
 * Narrows a list to items marked as required, but only when the toggle option is turned on.
 * createOptions builds a toggle group holding one RequiredOption. Later, apply looks for that
 * option among the passed arguments. The group's hint text depends on the content types of the
 * items that implement the nested Filter interface.
 */
package com.elberex.core.providers.filter.data

import android.content.Context
import com.elberex.core.R
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption

class RequiredFilter<T>(val context: Context) : com.elberex.core.providers.filter.Filter<T> {
    interface Filter: UnionFilter {
        val isRequired: Boolean
        val contentType: String
    }

    class RequiredOption(name: String) : FilterOption(name) {
        /**
         * Any two RequiredOption instances are equal whatever their name, so an option rebuilt
         * with another label still matches. hashCode uses the class, which keeps it consistent
         * with equals.
         */
        override fun equals(other: Any?): Boolean = other is RequiredOption

        override fun hashCode(): Int = this::class.java.hashCode()
    }

    override fun apply(
        items: List<T>,
        arguments: List<FilterOption>,
    ): List<T> {
        if (arguments.filterIsInstance<RequiredOption>().isEmpty()) {
            return items
        }

        // Items that do not implement Filter are dropped, because the safe cast yields null and
        // null == true is false.
        return items.filter { (it as? Filter)?.isRequired == true }
    }

    override fun createOptions(items: List<T>): FilterGroup {
        val title = context.getString(R.string.common_required_field_text)
        val description = items.filterIsInstance<Filter>().getDescriptionForTypes()

        return FilterGroup(
            title = title,
            description = description,
            type = FilterGroup.Type.Toggle(),
            options = listOf(RequiredOption(context.getString(R.string.common_filters_only_compulsory_text)))
        )
    }

    // Hint shown only when tests are present; mentions more content if interviews are present too
    private fun List<Filter>.getDescriptionForTypes(): String? {
        if (isEmpty()) {
            return null
        }

        if (none { it.contentType == "tests" }) {
            return null
        }

        return if (any { it.contentType == "interviews" }) {
            context.getString(R.string.common_filters_mandatory_filter_would_hide_stuff_hint_text)
        } else {
            context.getString(R.string.common_filters_mandatory_filter_would_hide_tests_hint_text)
        }
    }
}
