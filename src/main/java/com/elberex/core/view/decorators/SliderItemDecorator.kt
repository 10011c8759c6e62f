/*
 * Draws a page indicator over a horizontally scrolling RecyclerView: a rounded translucent pill
 * near the bottom centre, holding one dot per adapter item, with the current dot cross-fading into
 * the next as the list scrolls. onDrawOver works out the pill's geometry, then calls
 * drawBackground, drawInactiveIndicators and drawHighlights in that order, so the highlights paint
 * over the dim dots. All three methods share one Paint and one RectF and set the colour before
 * drawing.
 */
package com.elberex.core.view.decorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.State
import com.elberex.core.R
import com.elberex.core.dp

class SliderItemDecorator(context: Context) : ItemDecoration() {

    private val colorActive = ContextCompat.getColor(context, R.color.surface)
    private val colorInactive =
        ContextCompat.getColor(context, R.color.whiteTransparent20)
    private val colorBackground =
        ContextCompat.getColor(context, R.color.blackTransparent40)
    private val indicatorWidth = context.dp(8)
    private val indicatorPadding = context.dp(8)
    private val backgroundCornerRadius = context.dp(16f)
    private val padding = RectF(
        context.dp(12f),
        context.dp(8f),
        context.dp(12f),
        context.dp(8f)
    )
    private val margin = RectF(
        0f,
        0f,
        0f,
        context.dp(12f)
    )
    private val paint = Paint()
    private val viewRect = RectF()

    init {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: State) {
        super.onDrawOver(c, parent, state)

        val itemCount = parent.adapter?.itemCount ?: 0
        // With zero or one item there is nothing to page through, so no indicator is drawn.
        if (itemCount <= 1) return

        val size = indicatorWidth
        val padding = indicatorPadding
        // The last dot has no gap after it, so one gap is subtracted. At a density of 1 with 3
        // items, this gives (8+8)*3-8+24 = 64 px wide.
        val containerWidth = (size + padding) * itemCount - padding + (this.padding.left + this.padding.right)
        val containerHeight = size + this.padding.top + this.padding.bottom
        val startX = (parent.width - containerWidth + margin.left + margin.right) / 2f
        // The pill sits margin.bottom above the bottom edge, and horizontal centring uses the zero
        // left and right margins.
        val startY = parent.height - containerHeight - margin.bottom

        // draw container
        drawBackground(c, startX, startY, containerWidth, containerHeight)

        // This is the centre of the first dot, half a diameter in from the pill's left padding.
        val startDotX = startX + size / 2f + this.padding.left + margin.left
        val startDotY = startY + containerHeight / 2f
        drawInactiveIndicators(c, startDotX, startDotY, itemCount)

        // This cast throws if the RecyclerView uses a layout manager that is not a
        // LinearLayoutManager.
        val layoutManager = parent.layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return
        val firstView = layoutManager.findViewByPosition(first) ?: return
        // This is the fraction of the first visible item scrolled past the left edge. For example,
        // left = -300 and width = 1000 gives 0.3.
        val scrollOffset = -1f * firstView.left / firstView.width
        drawHighlights(c, startDotX, startDotY, first, scrollOffset)
    }

    private fun drawBackground(c: Canvas, x: Float, y: Float, w: Float, h: Float) {
        paint.color = colorBackground
        viewRect.set(x, y, w + x, h + y)
        c.drawRoundRect(viewRect, backgroundCornerRadius, backgroundCornerRadius, paint)
    }

    private fun drawInactiveIndicators(c: Canvas, start: Float, y: Float, itemCount: Int) {
        paint.color = colorInactive
        val step = indicatorWidth + indicatorPadding
        var currentX = start
        repeat(itemCount) {
            c.drawCircle(currentX, y, indicatorWidth / 2f, paint)
            currentX += step
        }
    }

    /**
     * The dot at position fades out while the next one fades in. With offset 0.3, the next dot's
     * alpha is 76 and the current dot's alpha is 178.
     */
    private fun drawHighlights(c: Canvas, start: Float, y: Float, position: Int, offset: Float) {
        val step = indicatorWidth + indicatorPadding
        val leftX = start + position * step

        paint.color = colorActive

        // draw second
        paint.alpha = (offset * 255).toInt()
        c.drawCircle(
            leftX + step,
            y,
            indicatorWidth / 2f,
            paint
        )

        // draw first
        paint.alpha = ((1f - offset) * 255).toInt()
        c.drawCircle(
            leftX,
            y,
            indicatorWidth / 2f,
            paint
        )

        // Alpha is reset to opaque so the shared paint is left fully opaque after the cross-fade.
        paint.alpha = 255
    }

}
