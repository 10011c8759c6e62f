/*
 * Styles a block-quote range by reserving a fixed leading margin from the theme, applying the
 * theme's quote text size whenever the text is measured or drawn, and painting the theme's quote
 * drawable down the margin of each line. Where the neighbouring characters also carry a span of
 * this class, the drawable is stretched so that consecutive lines join into one continuous bar.
 */
package com.elberex.core.utils.markdown.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.Spanned
import android.text.TextPaint
import android.text.style.LeadingMarginSpan
import android.text.style.MetricAffectingSpan

class ElberexBlockQuoteSpan(
    private val theme: ElberexMarkwonTheme,
) : MetricAffectingSpan(), LeadingMarginSpan {

    override fun getLeadingMargin(
        first: Boolean
    ): Int = theme.blockQuoteMargin


    @Suppress("KotlinConstantConditions")
    override fun drawLeadingMargin(
        c: Canvas,
        paint: Paint,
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
        // With no drawable set in the theme, nothing is painted, but the margin width is still
        // reserved.
        val drawable =
            theme.blockQuoteDrawable

        if (drawable != null) {
            // The cast requires the laid-out text to be Spanned; neighbours are checked one
            // character past end and one before start.
            val nextIsQuote = nextIsQuote(
                text as Spanned,
                end
            )
            // The drawable grows by half its intrinsic height below bottom when the next character
            // is quoted, and above top when the previous one is. For example, height 20, top 100
            // and bottom 140 with quotes on both sides give bounds 90 to 150, so adjacent lines
            // overlap instead of leaving gaps.
            val nextMargin = if (nextIsQuote) {
                drawable.intrinsicHeight / 2
            } else 0
            drawable.setBounds(
                x,
                if (prevIsQuote(
                        text,
                        start
                    )
                ) top - drawable.intrinsicHeight / 2 else top,
                x + drawable.intrinsicWidth,
                bottom + nextMargin
            )
            drawable.draw(c)
        }
    }

    private fun nextIsQuote(
        spans: Spanned,
        end: Int
    ): Boolean {
        return spans.getSpans(
            end,
            end + 1,
            this::class.java
        ).isNotEmpty()
    }

    private fun prevIsQuote(
        spans: Spanned,
        start: Int
    ): Boolean {
        return spans.getSpans(
            start - 1,
            start,
            this::class.java
        ).isNotEmpty()
    }

    override fun updateDrawState(tp: TextPaint?) {
        tp?.let { applyStyle(it) }
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        applyStyle(textPaint)
    }

    private fun applyStyle(textPaint: TextPaint) {
        theme.applyBlockQuoteStyle(textPaint)
    }
}
