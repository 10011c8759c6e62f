package com.elberex.myteam.screens.employees_filter.filters_repositories.repository

import com.elberex.core.utils.tree_structure.multinode.MultiTreeNode

/**
 * One kind of the people filter's choices (groups or form answers), kept as a tree under a
 * placeholder root, with each node's check state.
 */
abstract class FilterRepository<T> {
    protected abstract val items: MultiTreeNode<T>

    fun fetch(): MultiTreeNode<T> = items

    abstract fun hasSelectedItems(): Boolean

    /** Drops every choice, so the next filter screen loads them afresh. */
    fun clear() {
        items.clear()
    }
}
