/*
 * Lets rows of the listed view types be dragged one way only up to a set distance, treating that
 * distance as a swipe. Drawing clamps the offset and raises a flag at the limit; the next flag
 * lookup hands the holder to the listener, and direction conversion then clears the flag.
 */
package com.elberex.core.view.touch_helpers

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class MessageSwipeController(
    private var limitPx: Float = 0f,
    private val limitPercent: Float = 0.125f,
    private val direction: Int = ItemTouchHelper.LEFT,
    private val viewTypes: Array<Int> = arrayOf(0),
    private val listener: (ViewHolder) -> Unit
) : ItemTouchHelper.Callback() {

    private var swiped = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
        // Without an adapter the type is taken as 0, which matches the default viewTypes.
        return if (viewTypes.contains(recyclerView.adapter?.getItemViewType(viewHolder.absoluteAdapterPosition) ?: 0)) {
            if (swiped) {
                listener.invoke(viewHolder)
            }
            makeMovementFlags(0, direction)
        } else {
            0
        }
    }

    /**
     * ItemTouchHelper passes getMovementFlags through this, so once the listener has fired the row
     * gets no swipe direction and is not dismissed.
     */
    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        return if (swiped) {
            swiped = false
            0
        } else {
            super.convertToAbsoluteDirection(flags, layoutDirection)
        }
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder) = false

    override fun onSwiped(viewHolder: ViewHolder, direction: Int) = Unit

    override fun getSwipeVelocityThreshold(defaultValue: Float) = 0f

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // Set on first draw only, e.g. an 800 px wide list with 0.125 gives 100.
        if (limitPx == 0f) {
            limitPx = recyclerView.width * limitPercent
        }

        val limitedDx = max(-limitPx, min(dX, limitPx))
        super.onChildDraw(
            c,
            recyclerView,
            viewHolder,
            limitedDx,
            dY,
            actionState,
            isCurrentlyActive
        )
        // True once dX reaches or passes the limit, e.g. dX -250 clamps to -100.
        swiped = abs(limitedDx) == limitPx
    }
}
