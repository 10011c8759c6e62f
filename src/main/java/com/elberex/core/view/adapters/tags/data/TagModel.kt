package com.elberex.core.view.adapters.tags.data

/**
 * A tag that content is marked with.
 */
data class TagModel(val id: Int, val title: String) {
    val name: String get() = title
}
