package com.elberex.core.providers.filter

/**
 * One choice of a filter group, shown with its title.
 */
open class FilterOption(val title: String) {

    /**
     * An option whose value the user edits on a screen of its own.
     */
    interface CustomState {
        /** Taking another option's state; null clears it. */
        var state: FilterOption?

        val isSelected: Boolean

        suspend fun editState()
    }
}
