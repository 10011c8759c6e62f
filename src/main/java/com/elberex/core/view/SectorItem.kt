package com.elberex.core.view

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * One coloured sector of an ArcSectorDiagram: count items out of the diagram's maximum.
 */
class SectorItem(context: Context, @ColorRes colorRes: Int, val count: Float) {

    constructor(context: Context, @ColorRes colorRes: Int, count: Int) : this(context, colorRes, count.toFloat())

    constructor(context: Context, item: SectorItemWithoutContext) : this(context, item.colorRes, item.count)

    val color: Int = ContextCompat.getColor(context, colorRes)

    /** The sweep of the sector, set by updateDegree. */
    var degree: Float = 0f
        private set

    fun updateDegree(maxCount: Float) {
        degree = if (maxCount > 0) 360f * count / maxCount else 0f
    }
}
