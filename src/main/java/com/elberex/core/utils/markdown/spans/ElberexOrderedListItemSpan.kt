/*
 * Draws the marker of a markdown list item in the leading margin and adjusts the spacing after the
 * item's last line. On the first line of the span, it paints the theme's number drawable or bullet
 * drawable, centred vertically near the text. For numbered items, it also draws the number string
 * centred on that drawable. The padding rectangle is shared by all instances, and painting goes
 * through the theme's shared Paint after copying the layout's paint into it.
 */
package com.elberex.core.utils.markdown.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.text.style.LineHeightSpan
import io.noties.markwon.utils.LeadingMarginUtils

class ElberexOrderedListItemSpan(
    private val theme: ElberexMarkwonTheme,
    private val number: String?
) : LeadingMarginSpan, LineHeightSpan {


    override fun getLeadingMargin(
        first: Boolean
    ): Int = theme.blockListMargin

    @Suppress("KotlinConstantConditions")
    override fun drawLeadingMargin(
        c: Canvas,
        p: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout
    ) {
        // Markers are drawn only on the line where this span itself begins, not on wrapped
        // continuation lines.
        if (first && LeadingMarginUtils.selfStart(
                start,
                text,
                this
            )
        ) {

            var markerX = x

            rect.setEmpty()

            val paint = theme.obtainPaint()
            paint.set(p)

            var baselineY = baseline.toFloat()
            val drawable = if (number != null) {
                theme.applyListItemNumberStyle(paint)
                theme.blockListNumberDrawable
            } else {
                theme.blockListDrawable
            }
            // ascent is negative, so this moves the centre line up by half the ascent. With
            // baseline 100 and ascent -20 it becomes 90.5, and both the drawable and the number
            // are centred on it.
            baselineY += (paint.ascent() / 2F) + .5F

            if (drawable != null) {
                drawable.getPadding(rect)
                drawable.setBounds(
                    markerX + rect.left,
                    (baselineY - (
                        drawable.intrinsicHeight / 2f -
                            rect.top
                        )).toInt(),
                    markerX + rect.left + drawable.intrinsicWidth,
                    (baselineY - (
                        drawable.intrinsicHeight / 2f -
                            rect.top
                        )).toInt() + drawable.intrinsicHeight
                )
                drawable.draw(c)
                // After this, markerX is the drawable's horizontal centre, and the number text is
                // centred on it.
                markerX += (rect.left +
                    drawable.intrinsicWidth / 2f).toInt()
            }

            if (number != null) {
                // The x value subtracts half the rounded text width from markerX, so markerX 30
                // and width 15 give 23. The y value shifts baselineY by the midpoint of ascent and
                // descent so the glyphs are centred on it. Without a drawable, markerX is x, so
                // half the number falls left of the margin start.
                c.drawText(
                    number,
                    (markerX - (paint.measureText(number) + .5F).toInt() / 2).toFloat(),
                    baselineY -
                        ((paint.descent() + paint.ascent()) / 2F),
                    paint
                )
            }
        }
    }

    override fun chooseHeight(
        text: CharSequence,
        start: Int,
        end: Int,
        spanstartv: Int,
        lineHeight: Int,
        fm: Paint.FontMetricsInt
    ) {
        val spanned = text as Spanned
        val spanEnd = spanned.getSpanEnd(this)
        // Only the item's last line is changed, meaning the span ends at the line end or one
        // character before it. Its descent becomes blockListSpace when an item of the same kind
        // (numbered or not) starts right after, and half of blockListSpace otherwise.
        if (spanEnd == end || spanEnd == end - 1) {
            fm.descent = theme.blockListSpace

            val oldDescent = fm.descent

            val items = spanned.getSpans(
                end,
                end + 1,
                this::class.java
            )
            for (item in items) {
                if (item.isNumbered == isNumbered) {
                    return
                }
            }

            fm.descent = (oldDescent / 2F).toInt()
        }
    }

    val isNumbered: Boolean
        get() = number != null

    companion object {
        private val rect = Rect()
    }
}
