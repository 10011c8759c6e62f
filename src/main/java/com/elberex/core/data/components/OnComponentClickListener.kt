package com.elberex.core.data.components

import com.elberex.core.data.ComponentData

/**
 * Hears taps on a component row; argument says which part was tapped, when the row has several.
 */
interface OnComponentClickListener {
    fun onComponentClick(item: ComponentData, argument: String? = null)
}
