package com.elberex.core.utils.markdown.spans

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * A heading of the given level, in the theme's size for it.
 */
class ElberexHeadingSpan(private val theme: ElberexMarkwonTheme, private val level: Int) : MetricAffectingSpan() {
    override fun updateMeasureState(paint: TextPaint) = theme.applyHeadingStyle(level, paint)

    override fun updateDrawState(paint: TextPaint) = theme.applyHeadingStyle(level, paint)
}
