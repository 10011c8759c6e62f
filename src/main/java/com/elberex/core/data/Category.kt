package com.elberex.core.data

import java.io.Serializable

/**
 * A category of badges; count is how many of its badges are shown, -1 when not counted.
 */
class Category(
    val id: Int,
    val name: String?,
    val count: Int = -1
) : Serializable {
    var isExpanded: Boolean = false
}
