/*
 * Holds a source list, the selected FilterOption arguments and an ordered chain of Filter objects.
 * createOptions has each filter build its option group from the source, and filtering passes items
 * through every filter in insertion order, each filter receiving the previous one's output.
 */
package com.elberex.core.providers.filter

class FilterController<T> {
    val source = mutableListOf<T>()
    val arguments = mutableListOf<FilterOption>()
    val filters = mutableListOf<Filter<T>>()
    var changed = false

    fun addFilter(filterGroup: Filter<T>) {
        filters.add(filterGroup)
    }

    fun clearFilters() {
        filters.clear()
    }

    fun setArguments(args: List<FilterOption>) {
        arguments.clear()
        arguments.addAll(args)
    }

    fun setSourceItems(items: List<T>) {
        source.clear()
        source.addAll(items)
    }

    fun createOptions(): List<FilterGroup> {
        return filters.map { it.createOptions(source) }
    }

    fun applyFilter(items: List<T>, arguments: List<FilterOption>): List<T> {
        var filtered = items.toList()
        filters.forEach { f -> filtered = f.apply(filtered, arguments) }
        return filtered
    }

    fun getFilteredItems(): List<T> {
        return applyFilter(source, arguments)
    }

    /**
     * This reflects only whether arguments are set, not whether any filter is registered.
     */
    fun hasFilters(): Boolean {
        return arguments.isNotEmpty()
    }
}
