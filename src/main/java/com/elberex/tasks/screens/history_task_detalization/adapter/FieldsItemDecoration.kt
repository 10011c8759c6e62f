/*
 * Paints a divider under each visible row of the fields list, except the adapter's last item,
 * after the rows themselves are drawn. The divider takes the drawable's intrinsic height, and its
 * edges are inset by the drawable's own padding.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class FieldsItemDecoration(private val divider: Drawable?) : RecyclerView.ItemDecoration() {

    /**
     * Loads the divider from a resource; a null drawable makes the decoration draw nothing.
     */
    constructor(context: Context, @DrawableRes resId: Int) : this(ContextCompat.getDrawable(context, resId))

    /**
     * Reused for every child to receive the drawable's padding without allocating on each draw.
     */
    private var drawablePadding: Rect = Rect()

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // With no adapter this is -1, which no valid position matches.
        val lastIndex = (parent.adapter?.itemCount ?: 0) - 1
        for (index in 0 until parent.childCount) {
            val view = parent.getChildAt(index)

            val dividerLeft = view.left
            val dividerRight = view.right

            // Negative positions, such as views no longer bound to an adapter item, are skipped.
            val position = parent.getChildAdapterPosition(view)
            if (position >= 0) {
                val drawable = divider
                val type = parent.adapter?.getItemViewType(position)
                // Only the four FieldsDetailsAdapter types draw; any other view type gets no
                // divider.
                when (type) {
                    FieldsDetailsAdapter.fieldValue,
                    FieldsDetailsAdapter.typeFile,
                    FieldsDetailsAdapter.typeImage,
                    FieldsDetailsAdapter.typeMultipleChoice,
                        -> { //Все поля, кроме последней

                        if (drawable != null && (position != lastIndex)) {
                            drawable.getPadding(drawablePadding)

                            // The divider starts at the row's bottom edge, and no item offsets are
                            // reserved, so it is painted over the space below the row. For
                            // example, bottom 200, intrinsic height 2 and zero padding give bounds
                            // from 200 to 202.
                            val dividerTop = view.bottom
                            val dividerBottom = dividerTop + drawable.intrinsicHeight

                            drawable.setBounds(dividerLeft + drawablePadding.left,
                                    dividerTop + drawablePadding.top,
                                    dividerRight - drawablePadding.right,
                                    dividerBottom - drawablePadding.bottom)
                            drawable.draw(c)
                        }
                    }
                }
            }
        }
    }
}
