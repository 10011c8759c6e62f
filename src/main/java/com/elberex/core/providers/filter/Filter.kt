package com.elberex.core.providers.filter

/**
 * One filter of a list: it offers its options for the items and keeps the items that match the
 * chosen options.
 */
interface Filter<T> {
    fun createOptions(items: List<T>): FilterGroup

    fun apply(items: List<T>, arguments: List<FilterOption>): List<T>
}
