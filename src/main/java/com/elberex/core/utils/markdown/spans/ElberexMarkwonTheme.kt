/*
 * Holds the styling values that the markdown spans read while measuring and drawing: margins,
 * drawables, colours and sizes for quotes, list markers, headings, links and plain text. Values
 * are collected on the nested builder, whose defaults are computed from its context when it is
 * created, and are read into the theme by build(). The apply methods then write the chosen values
 * onto a Paint or TextPaint handed in by a span. A single Paint in the companion object is shared
 * by every theme and returned by obtainPaint, so callers overwrite its state before use.
 */
package com.elberex.core.utils.markdown.spans

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextPaint
import com.elberex.core.dp
import com.elberex.core.sp

/**
 * Immutable snapshot of the builder values; built only through ElberexBuilder.build().
 */
class ElberexMarkwonTheme private constructor(
    builder: ElberexBuilder
) {

    val blockQuoteDrawable: Drawable? = builder.blockQuoteDrawable
    val blockQuoteMargin: Int = builder.blockQuoteMargin
    private val blockQuoteTextSize: Float = builder.blockQuoteTextSize

    val blockListNumberDrawable: Drawable? = builder.blockListNumberDrawable
    val blockListDrawable: Drawable? = builder.blockListDrawable
    val blockListMargin: Int = builder.blockListMargin

    private val accentColor: Int = builder.accentColor

    private val headingSizes = builder.headingSizes

    private val textColor = builder.textColor

    private val blockListNumberTextColor = builder.blockListNumberTextColor
    private val blockListNumberTextSize = builder.blockListNumberTextSize

    val blockListSpace = builder.blockListSpace

    /**
     * Levels 1 and 2 are bold and all others are not. The size comes from headingSizes[level - 1],
     * so levels outside 1 to 6 keep the paint's current size; level 7, for example, reads index 6,
     * which is absent. A null textColor leaves the colour unchanged.
     */
    fun applyHeadingStyle(level: Int, paint: TextPaint) {
        paint.isFakeBoldText = level <= 2
        headingSizes.getOrNull(level - 1)?.let {
            paint.textSize = it
        }
        textColor?.let { paint.color = it }
    }

    fun applyLinkStyle(paint: Paint) {
        paint.isUnderlineText = true
        paint.color = accentColor
    }

    fun applyTextStyle(paint: Paint) {
        textColor?.let { paint.color = it }
    }

    fun applyListItemNumberStyle(paint: Paint) {
        paint.color = blockListNumberTextColor
        paint.textSize = blockListNumberTextSize
    }

    fun applyBlockQuoteStyle(
        textPaint: TextPaint
    ) {
        textPaint.textSize = blockQuoteTextSize
    }

    /**
     * Every call returns the same Paint shared by all themes, so whatever a previous caller set on
     * it stays until it is overwritten.
     */
    fun obtainPaint(): Paint = paint

    /**
     * Collects the theme values. Each setter returns the builder for chaining, and the public vars
     * can also be assigned directly before build().
     */
    class ElberexBuilder(
        val context: Context
    ) {
        var blockQuoteDrawable: Drawable? = null
        var blockQuoteMargin: Int = context.dp(16)
        var blockQuoteTextSize: Float = context.sp(14f)

        var blockListNumberDrawable: Drawable? = null
        var blockListDrawable: Drawable? = null
        var blockListMargin: Int = context.dp(16)

        var accentColor: Int = Color.BLACK

        /**
         * Null means text and heading colours are left as the incoming paint has them.
         */
        var textColor: Int? = null

        var blockListNumberTextColor: Int = Color.BLACK
        var blockListNumberTextSize: Float = context.sp(14f)

        var blockListSpace: Int = context.dp(16)

        /**
         * Index 0 holds the level-1 heading size and index 5 the level-6 size, matching both
         * applyHeadingStyle and the h1Size to h6Size setters.
         */
        var headingSizes = floatArrayOf(
            context.sp(20f),
            context.sp(18f),
            context.sp(14f),
            context.sp(12f),
            context.sp(10f),
            context.sp(8f)
        )

        fun blockQuoteDrawable(value: Drawable?) = apply {
            this.blockQuoteDrawable = value
        }

        fun blockQuoteTextSize(value: Float) = apply {
            this.blockQuoteTextSize = value
        }

        fun blockQuoteMargin(value: Int) = apply {
            this.blockQuoteMargin = value
        }

        fun blockListDrawable(value: Drawable?) = apply {
            this.blockListDrawable = value
        }

        fun blockListMargin(value: Int) = apply {
            this.blockListMargin = value
        }

        fun blockListSpace(value: Int) = apply {
            this.blockListSpace = value
        }

        fun accentColor(value: Int) = apply {
            this.accentColor = value
        }

        fun textColor(value: Int) = apply {
            this.textColor = value
        }

        fun blockListNumberTextColor(value: Int) = apply {
            this.blockListNumberTextColor = value
        }

        fun blockListNumberTextSize(value: Float) = apply {
            this.blockListNumberTextSize = value
        }

        fun blockListNumberDrawable(value: Drawable?) = apply {
            this.blockListNumberDrawable = value
        }

        fun h1Size(value: Float) = apply {
            this.headingSizes[0] = value
        }

        fun h2Size(value: Float) = apply {
            this.headingSizes[1] = value
        }

        fun h3Size(value: Float) = apply {
            this.headingSizes[2] = value
        }
        fun h4Size(value: Float) = apply {
            this.headingSizes[3] = value
        }

        fun h5Size(value: Float) = apply {
            this.headingSizes[4] = value
        }

        fun h6Size(value: Float) = apply {
            this.headingSizes[5] = value
        }

        fun build(): ElberexMarkwonTheme = ElberexMarkwonTheme(this)
    }

    companion object {
        private val paint = Paint()
    }
}
