/*
 * Holds a header's label, sort order, type, color resource and clickability. Headers sort by order
 * alone, so two with equal order compare as zero whatever their names.
 */
package com.elberex.core.data

import com.elberex.core.R

class HeaderComponent(var name: String, val order: Int, val type: Int = typeDefault, val colorGroup: Int = R.color.section_text, var clickable: Boolean = false) : Comparable<HeaderComponent> {
    companion object {
        const val typeDefault = 1
        const val typeAvailable = 0
    }

    override fun compareTo(other: HeaderComponent): Int {
        return this.order.compareTo(other.order)
    }

    override fun toString(): String {
        return "$name, $order, $clickable"
    }
}
