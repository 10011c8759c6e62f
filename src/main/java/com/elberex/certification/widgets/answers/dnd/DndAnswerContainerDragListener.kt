/*
 * Moves a dragged answer view into the container it is dropped on, then lets the subclass react
 * through onDragEnded. Every event other than drag start, drag end and drop is refused.
 */
package com.elberex.certification.widgets.answers.dnd

import android.view.DragEvent
import android.view.View
import android.view.ViewGroup

abstract class DndAnswerContainerDragListener : View.OnDragListener {

    override fun onDrag(containerView: View?, event: DragEvent): Boolean {
        val item = event.localState as DndDragItem
        val answerView = item.view
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENDED -> {
            }
            DragEvent.ACTION_DROP -> {
                val answerContainer = containerView as ViewGroup
                // An occupied container, or an answer view with no parent, refuses the drop, so a
                // drop never puts a second answer into a container.
                if (answerContainer.childCount > 0 || answerView == null || answerView.parent == null) return false
                (answerView.parent as ViewGroup).removeView(answerView)
                answerContainer.addView(answerView)
                onDragEnded(item)
                return true
            }
            else -> return false
        }
        // Returning true for ACTION_DRAG_STARTED keeps this container receiving the rest of the
        // drag, including the drop.
        return true
    }

    protected abstract fun onDragEnded(item: DndDragItem)
}
