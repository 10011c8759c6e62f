package com.elberex.core.screens.material_list

import com.elberex.core.data.ComponentData

/**
 * Hears a tap on a material of a status-grouped list.
 */
fun interface MaterialClickListener {
    fun onClick(data: ComponentData)
}
