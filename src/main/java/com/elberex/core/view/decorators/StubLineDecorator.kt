package com.elberex.core.view.decorators

import android.content.Context
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R

/**
 * Draws a divider line under list items. showLines picks the items that get one; without it every
 * item but the last does.
 */
open class StubLineDecorator @JvmOverloads constructor(
    private val context: Context? = null,
    private val showLines: ((parent: RecyclerView, position: Int) -> Boolean)? = null
) : RecyclerView.ItemDecoration() {

    /** How far the line starts from the item's start edge, in pixels. */
    protected open val startPadding: Int = 0

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val line = ContextCompat.getDrawable(context ?: parent.context, R.drawable.decorator_list_divider) ?: return
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position < 0) continue
            val show = showLines?.invoke(parent, position) ?: (position != count - 1)
            if (!show) continue
            val height = line.intrinsicHeight.coerceAtLeast(1)
            line.setBounds(child.left + startPadding, child.bottom - height, child.right, child.bottom)
            line.draw(c)
        }
    }
}
