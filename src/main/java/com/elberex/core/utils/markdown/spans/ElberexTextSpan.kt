/*
 * Applies the theme's text style both when text is measured and when it is drawn, so that layout
 * and painting use the same style.
 */
package com.elberex.core.utils.markdown.spans

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * A paragraph in the theme's text style.
 */
class ElberexTextSpan(private val theme: ElberexMarkwonTheme) : MetricAffectingSpan() {
    override fun updateMeasureState(paint: TextPaint) = theme.applyTextStyle(paint)

    override fun updateDrawState(paint: TextPaint) = theme.applyTextStyle(paint)
}
