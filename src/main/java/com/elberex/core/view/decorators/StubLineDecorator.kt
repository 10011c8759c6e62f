package com.elberex.core.view.decorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A thin divider line under the rows for which showLines holds (under every row when it is null),
 * starting paddingStart pixels from the left edge.
 */
open class StubLineDecorator @JvmOverloads constructor(
    context: Context,
    private val showLines: ((parent: RecyclerView, position: Int) -> Boolean)? = null,
    private val paddingStart: Int = 0,
) : RecyclerView.ItemDecoration() {

    private val height = context.resources.displayMetrics.density.toInt().coerceAtLeast(1)
    private val paint = Paint().apply { color = 0xFFE0E0E0.toInt() }

    private fun hasLine(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        return position != RecyclerView.NO_POSITION && showLines?.invoke(parent, position) ?: true
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasLine(parent, view)) outRect.bottom = height
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasLine(parent, child)) continue
            val top = child.bottom.toFloat()
            canvas.drawRect(
                (parent.paddingLeft + paddingStart).toFloat(), top,
                (parent.width - parent.paddingRight).toFloat(), top + height, paint
            )
        }
    }
}
