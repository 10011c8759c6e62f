/*
 * Draws one drawable behind the visible list items. Its top is the first visible child's top minus
 * the top offsets that all decorations give it, and its bottom sits context.toPx(32f) below the
 * last child. The bounds form a square whose width equals that height, centered horizontally at
 * the first child's left plus context.toPx(28f).
 */
package com.elberex.learningprograms.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.toPx

class DashedItemDecorator(private val context: Context, private val drawable: Drawable?) : RecyclerView.ItemDecoration() {
    private val rect = Rect()
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        if (drawable == null) return
        val listLength = parent.adapter?.itemCount ?: 0
        val firstChild = parent.getChildAt(0)
        val lastChild = parent.getChildAt(parent.childCount - 1)
        val lastIndex = parent.getChildAdapterPosition(lastChild)
        // An adapter position of -1 means the last child has no known position, so nothing is
        // drawn.
        if (lastIndex == -1) return

        val marginTop = parent.getChildTopOffset(firstChild, state)

        val initialTopBound = firstChild.top - marginTop
        // When the list's final item is visible, the bound stops at that item's top rather than
        // its bottom.
        val finalBottomBound = (if (lastIndex == listLength - 1) {
            lastChild.top
        } else lastChild.bottom) + context.toPx(32f)
        val height = finalBottomBound - initialTopBound
        val left = firstChild.left - (height / 2) + context.toPx(28f)
        val right = left + height
        drawable.setBounds(left, initialTopBound, right, finalBottomBound)
        drawable.draw(c)
    }

    /**
     * Adds up the top offset that each registered decoration reports for the child, reusing the
     * shared rect.
     */
    private fun RecyclerView.getChildTopOffset(child: View, state: RecyclerView.State): Int {
        var offset = 0
        for (i in 0 until itemDecorationCount) {
            getItemDecorationAt(i).getItemOffsets(rect, child, this, state)
            offset += rect.top
        }
        return offset
    }

}
