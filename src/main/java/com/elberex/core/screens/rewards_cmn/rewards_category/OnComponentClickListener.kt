package com.elberex.core.screens.rewards_cmn.rewards_category

import com.elberex.core.data.ComponentData

/**
 * Hears a tap on a reward category row.
 */
interface OnComponentClickListener {
    fun onClick(componentData: ComponentData)
}
