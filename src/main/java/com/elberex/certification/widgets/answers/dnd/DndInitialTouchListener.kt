package com.elberex.certification.widgets.answers.dnd

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Starts dragging an answer's view when it is touched; the drag carries [getDragContent]. */
abstract class DndInitialTouchListener : View.OnTouchListener {

    abstract fun getDragContent(): DndDragItem?

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_DOWN) return false
        val content = getDragContent() ?: return false
        return view.startDragAndDrop(null, View.DragShadowBuilder(view), content, 0)
    }
}
