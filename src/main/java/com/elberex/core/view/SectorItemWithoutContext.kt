package com.elberex.core.view

import androidx.annotation.ColorRes

/**
 * One sector of an ArcSectorDiagram before a context resolves its colour; SectorItem(context, it)
 * makes the drawable sector. A null count is an empty sector.
 */
class SectorItemWithoutContext(@ColorRes val colorRes: Int, count: Number?) {
    val count: Float = count?.toFloat() ?: 0f
}
