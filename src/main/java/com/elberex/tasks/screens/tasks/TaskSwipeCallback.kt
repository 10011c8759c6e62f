/*
 * Extends the shared SwipeCallback so that each onChildDraw call also reports isCurrentlyActive to
 * the caller through onLockListener. All actual drawing is left to the base class.
 */
package com.elberex.tasks.screens.tasks

import android.content.Context
import android.graphics.Canvas

import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.view.adapters.OnDeleteItemHolder
import com.elberex.core.view.adapters.SwipeCallback

class TaskSwipeCallback(
    context: Context,
    private val onLockListener: (lock: Boolean) -> Unit,
    listener: OnDeleteItemHolder? = null
) : SwipeCallback(context, listener) {

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // Reports whether the item is being actively swiped
        onLockListener(isCurrentlyActive)
        // The listener runs before the base drawing on every onChildDraw call, so it can fire many
        // times in one gesture with the same value.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
