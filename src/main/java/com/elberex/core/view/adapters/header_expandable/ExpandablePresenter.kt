package com.elberex.core.view.adapters.header_expandable

/**
 * Hears a tap on the header of an expandable group.
 */
interface ExpandablePresenter {
    fun onExpandClick(category: Category, position: Int)
}
