/*
 * Describes one group of filter options and how they are selected. availabilityProvider decides
 * for each option, given a list of options, whether it is available, and it defaults to always
 * true.
 */
package com.elberex.core.providers.filter

open class FilterGroup(
    val title: String?,
    val description: String? = null,
    val type: Type,
    val options: List<FilterOption>,
    val availabilityProvider: (FilterOption, List<FilterOption>) -> Boolean = { _, _ -> true }
) {
    sealed class Type {
        class Single : Type()
        class Multiple(val clearAllSelected: Boolean = true) : Type()
        class Toggle : Type()
        class Select : Type()
    }
}
