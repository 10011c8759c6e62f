/*
 * Paints shadow drawables over RecyclerView children. The first adapter item gets the up shadow
 * above it. Below each item goes either the down shadow or, for grouped items that are not last,
 * the up shadow placed inside the item's bottom edge. A null drawable just skips its shadows, and
 * the Context constructor resolves both drawables from resource ids.
 */
package com.elberex.core.view.decorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Декоратор отрисовки тени.
 * @param down - тень элемента, нижняя граница
 * @param up -  тень элемента, верхняя граница
 * @param group - если возвращает true (и элемент не последний), у нижней границы элемента рисуется верхняя тень вместо нижней
 */
open class ShadowItemDecorator(
    private val down: Drawable?,
    private val up: Drawable?,
    private val group: ((recyclerView: RecyclerView, position: Int) -> Boolean)? = null
) : RecyclerView.ItemDecoration() {
    /**
     * Scratch rect shared by every getPadding call. It holds only the padding of the drawable
     * queried last, so each setBounds reads it right after its own getPadding.
     */
    private var drawablePadding = Rect()

    constructor(
        context: Context,
        @DrawableRes down: Int,
        @DrawableRes up: Int,
        group: ((recyclerView: RecyclerView, position: Int) -> Boolean)? = null
    ) : this(ContextCompat.getDrawable(context, down), ContextCompat.getDrawable(context, up), group)

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // The adapter's total count is used to spot the last item. With no adapter it is 0, and
        // since no position equals -1, no child counts as last.
        val size = parent.adapter?.itemCount ?: 0
        val count = parent.childCount

        for (i in 0 until count) {
            val child = parent.getChildAt(i)

            val left = child.left
            val right = child.right
            val position = parent.getChildAdapterPosition(child)
            // Children with no adapter position (-1) are skipped.
            if (position < 0) continue
            val isComposite = group?.invoke(parent, position) ?: false

            val up = up
            val down = down

            if (position == 0 && up != null) {
                up.getPadding(this.drawablePadding)
                // For example, with child.top 100, intrinsic height 8 and zero padding, the shadow
                // spans y 92 to 100, just above the child.
                up.setBounds(
                    left + drawablePadding.left,
                    (child.top - up.intrinsicHeight) + drawablePadding.top,
                    right - drawablePadding.right,
                    child.top - drawablePadding.bottom
                )

                up.draw(c)
            }

            // The last adapter item always gets the down shadow, even when group returns true for
            // it.
            if (!isComposite || position == size - 1) {
                if (down != null) {
                    down.getPadding(this.drawablePadding)
                    down.setBounds(
                        left + drawablePadding.left,
                        child.bottom + drawablePadding.top,
                        right - drawablePadding.right,
                        child.bottom + down.intrinsicHeight - drawablePadding.bottom
                    )

                    down.draw(c)
                }
            } else {
                if (up != null) {
                    up.getPadding(this.drawablePadding)
                    // For example, with child.bottom 300 and intrinsic height 8, this shadow spans
                    // y 292 to 300, inside the child rather than below it.
                    up.setBounds(
                        left + drawablePadding.left,
                        (child.bottom - up.intrinsicHeight) + drawablePadding.top,
                        right - drawablePadding.right,
                        child.bottom - drawablePadding.bottom
                    )
                    up.draw(c)
                }
            }
        }
    }
}
