/*
 * Drag actions other than these four, such as entering or leaving the view, are ignored.
 */
package com.elberex.certification.widgets.pager.dnd

import android.view.DragEvent
import android.view.View

/** Passes a view's drag events on to an [OnDragListener]. */
class DndMotionDragListener(private val listener: OnDragListener) : View.OnDragListener {

    override fun onDrag(view: View, event: DragEvent): Boolean {
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> listener.onDragStarted()
            DragEvent.ACTION_DRAG_LOCATION -> listener.onDragLocationChanged(event.x, event.y)
            // A drop on this view is followed by ACTION_DRAG_ENDED, so onDragEnded can run twice
            // for one drag.
            DragEvent.ACTION_DRAG_ENDED, DragEvent.ACTION_DROP -> listener.onDragEnded()
        }
        // Returning true on ACTION_DRAG_STARTED keeps the drag's later events coming to this view.
        return true
    }
}
