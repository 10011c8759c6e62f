/*
 * Draws a horizontal bar split into colored segments, one per ProgressItem, from left to right
 * across the view's full height. initData replaces the list and calls invalidate, so the next
 * onDraw paints the new segments.
 */
package com.elberex.core.view.results_widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import com.elberex.core.color

class ViewProgress : View {
    private val progressPaint = Paint()
    private var progressItemsList = mutableListOf<ProgressItem>()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr : Int) : super(context, attrs, defStyleAttr)

    fun initData(progressItemsList: List<ProgressItem>){
        this.progressItemsList.clear()
        this.progressItemsList.addAll(progressItemsList)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // An empty list draws nothing and leaves the view's background showing.
        if (progressItemsList.size > 0){
            val totalWidth = width
            val height = height
            var currentLeft = 0
            progressItemsList.forEachIndexed { index, progress ->
                progressPaint.color = context.color(progress.color)
                // The width is totalWidth times the percentage divided by 100, truncated. For
                // example, at 301 px with 50 and 50, the first segment ends at 150 and the second
                // would end at 300.
                var currentRight = currentLeft + ((totalWidth * progress.progressItemPercentage) / 100).toInt()
                // the last segment fills the remaining width
                if (index == progressItemsList.lastIndex && currentRight != totalWidth){
                    currentRight = totalWidth
                }
                progressRect.set(currentLeft, 0, currentRight, height)
                canvas.drawRect(progressRect, progressPaint)
                currentLeft = currentRight
            }
        }
    }

    /**
     * One Rect is reused for every segment and every frame, so onDraw allocates nothing. The
     * property is set up at construction, before any draw.
     */
    private val progressRect = Rect()
}
