/*
 * Receives a group header's expand or collapse tap, together with the header's position.
 */
package com.elberex.core.data.components

interface ExpandClickListener {
    fun onExpandClick(expanded: Boolean, position: Int)
}
