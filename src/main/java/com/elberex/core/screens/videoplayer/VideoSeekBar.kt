/*
 * Keeps a list of marker positions and draws a dot for each on top of the stock seek bar, after
 * the superclass has drawn it; adding or clearing a marker redraws the bar at once.
 */
package com.elberex.core.screens.videoplayer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * The playback seek bar, with marks drawn at chosen positions (in the bar's own units, out of max).
 */
class VideoSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    private val markers = mutableListOf<Int>()
    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.YELLOW }

    fun addMarker(progress: Int) {
        markers += progress
        invalidate()
    }

    fun clearMarkers() {
        markers.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no positive max the positions can't be scaled, and this return also avoids dividing
        // by zero.
        if (max <= 0) return
        val track = width - paddingLeft - paddingRight
        val radius = height / 8f
        markers.forEach {
            // For example, with a track 200 px wide, a max of 1000 and a marker at 250, the dot
            // lands 200 * 250 / 1000 = 50 px past the left padding.
            canvas.drawCircle(paddingLeft + track.toFloat() * it / max, height / 2f, radius, markerPaint)
        }
    }
}
