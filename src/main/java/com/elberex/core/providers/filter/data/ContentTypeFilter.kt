/*
 * Its options come from the given type list, not from the items.
 */
package com.elberex.core.providers.filter.data

import android.content.Context
import com.elberex.R
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption

/**
 * Filter by the kind of content ("learning_programs", "trajectory", "tests", ...): one option per
 * given type. Items that tell their type ([Filter]) are kept when it is chosen; other items are
 * left to the screen's own query.
 */
class ContentTypeFilter<T>(
    val context: Context,
    val contentTypes: List<String>
) : com.elberex.core.providers.filter.Filter<T> {

    interface Filter : UnionFilter {
        val contentType: String
    }

    override fun apply(items: List<T>, arguments: List<FilterOption>): List<T> {
        // Only ContentTypeOption entries count, so options of other filters in the same list are
        // ignored.
        val types = arguments.filterIsInstance<ContentTypeOption>().map { it.contentType }.toSet()
        // When no type is chosen, the list is returned unchanged.
        if (types.isEmpty()) return items
        return items.filter { item ->
            val filter = item as? Filter ?: return@filter true
            // Matching is by exact string. For example, an item of "learning_program" is kept only
            // if an option with that exact type is chosen, even though titleOf gives it the same
            // title as "learning_programs".
            filter.contentType in types
        }
    }

    /**
     * Builds one option per entry of contentTypes. A duplicated entry gives two options that
     * compare equal.
     */
    override fun createOptions(items: List<T>): FilterGroup = FilterGroup(
        title = context.getString(R.string.core_filter_content_type_title),
        type = FilterGroup.Type.Multiple(),
        options = contentTypes.map { ContentTypeOption(titleOf(it), it) }
    )

    /**
     * For example, "task" and "tasks" share the tasks title, while an unlisted type such as
     * "webinar" gets the "other" title.
     */
    private fun titleOf(type: String): String = context.getString(
        when (type) {
            "learning_programs", "learning_program" -> R.string.core_filter_type_learning_programs
            "trajectory", "learning_track" -> R.string.core_filter_type_trajectory
            "tests" -> R.string.core_filter_type_tests
            "interviews" -> R.string.core_filter_type_interviews
            "events" -> R.string.core_filter_type_events
            "tasks", "task" -> R.string.core_filter_type_tasks
            else -> R.string.core_filter_type_other
        }
    )

    class ContentTypeOption(title: String, val contentType: String) : FilterOption(title) {
        // Equality and hash use contentType only, so a kept selection matches a freshly built
        // option whatever its title.
        override fun equals(other: Any?): Boolean = other is ContentTypeOption && other.contentType == contentType

        override fun hashCode(): Int = contentType.hashCode()
    }
}
