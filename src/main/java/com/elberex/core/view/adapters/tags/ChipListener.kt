package com.elberex.core.view.adapters.tags

import com.elberex.core.data.ComponentData

/**
 * Hears taps on tag chips.
 */
interface ChipListener {
    fun onTagClick(tagData: ComponentData)

    /** The selected tag was cleared from a chip row. */
    fun onClearFilterClick() {}
}
