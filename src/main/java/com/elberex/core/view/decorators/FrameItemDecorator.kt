/*
 * Draws one border drawable over each visible child. Every child the group predicate rejects gets
 * left, right and bottom edges, plus a top edge when the previous position is grouped. Children
 * for which group returns true get no border at all. When group is null, every child gets the
 * three edges and never a top edge.
 */
package com.elberex.core.view.decorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R

class FrameItemDecorator(context: Context, private val group: ((recyclerView: RecyclerView, position: Int) -> Boolean)? = null) : RecyclerView.ItemDecoration() {

    /**
     * One drawable serves every edge: its intrinsic width sets the thickness of the vertical edges
     * and its intrinsic height that of the horizontal edges. If it is null, nothing is drawn.
     */
    val side: Drawable? = ContextCompat.getDrawable(context, R.drawable.decorator_side_divider)

    /**
     * Drawing in onDrawOver puts the edges on top of the child views.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val childCount = parent.childCount

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            val childTop = child.top
            val childBottom = child.bottom
            val childLeft = child.left
            val position = parent.getChildLayoutPosition(child)

            if (group != null && group.invoke(parent, position)) continue

            side?.run {
                this.setBounds(childLeft, childTop, childLeft + intrinsicWidth, childBottom)
                this.draw(c)

                this.setBounds(
                    child.right - intrinsicWidth,
                    childTop,
                    (child.right ),
                    childBottom
                )
                this.draw(c)

                this.setBounds(
                    child.left,
                    (child.bottom - intrinsicHeight),
                    (child.right ),
                    (child.bottom )
                )
                this.draw(c)

                // For the first item this passes position - 1 = -1, so the group predicate has to
                // accept -1.
                group?.let { group ->
                    if (group.invoke(parent, position - 1)) {
                        /**
                         * Верхняя граница, если предыдущий элемент входит в группу
                         */
                        this.setBounds(
                            child.left,
                            child.top,
                            (child.right ),
                            (child.top + intrinsicHeight)
                        )
                        this.draw(c)
                    }
                }
            }
        }
    }
}
