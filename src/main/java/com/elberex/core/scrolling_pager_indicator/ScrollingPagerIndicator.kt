/*
 * Follows the first fully visible item of the attached list and draws one dot for each adapter
 * item, redrawing only when that position changes. Until a list is attached, the view measures
 * zero wide and draws nothing.
 */
package com.elberex.core.scrolling_pager_indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of dots, one a page of the attached list, the current page's dot drawn dark.
 */
class ScrollingPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val dot = 6 * density
    private val gap = 6 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var recyclerView: RecyclerView? = null
    private var current = 0

    fun attachToRecyclerView(list: RecyclerView) {
        recyclerView = list
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // If the layout manager isn't linear, or no item is fully in view, the current dot
                // stays as it is.
                val position = (recyclerView.layoutManager as? LinearLayoutManager)
                    ?.findFirstCompletelyVisibleItemPosition() ?: RecyclerView.NO_POSITION
                if (position != RecyclerView.NO_POSITION && position != current) {
                    current = position
                    invalidate()
                }
            }
        })
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width fits count dots with a gap after each; the height is one dot plus 2 dp.
        val count = recyclerView?.adapter?.itemCount ?: 0
        setMeasuredDimension(
            resolveSize((count * (dot + gap)).toInt(), widthMeasureSpec),
            resolveSize((dot + 2 * density).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val count = recyclerView?.adapter?.itemCount ?: return
        // Centres the row: with a width of 300 px, 3 dots and 6 px dots and gaps (density 1),
        // start is (300 - 36 + 6) / 2 = 135.
        val start = (width - count * (dot + gap) + gap) / 2
        for (i in 0 until count) {
            paint.color = if (i == current) 0xFF424242.toInt() else 0xFFBDBDBD.toInt()
            canvas.drawCircle(start + i * (dot + gap) + dot / 2, height / 2f, dot / 2, paint)
        }
    }
}
