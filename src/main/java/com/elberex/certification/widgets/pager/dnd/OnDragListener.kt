package com.elberex.certification.widgets.pager.dnd

/** Hears a drag over a view: its start, each move (in the view's coordinates) and its end. */
interface OnDragListener {
    fun onDragStarted()
    fun onDragLocationChanged(x: Float, y: Float)
    fun onDragEnded()
}
