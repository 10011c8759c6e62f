package com.elberex.core.providers

data class FilterItem(
    val moduleId: Int,
    val types: List<String>,
    val title: String,
    val order: Int,
) {
    /**
     * The first content type, or null when types is empty.
     */
    val type: String?
        get() = types.firstOrNull()

    /** Whether the filter dialog has this item ticked. */
    var checked: Boolean = false

    val name: String
        get() = title
}
