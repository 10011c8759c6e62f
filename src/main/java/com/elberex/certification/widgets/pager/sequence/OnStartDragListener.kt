package com.elberex.certification.widgets.pager.sequence

import androidx.recyclerview.widget.RecyclerView

/** Told when the user grabs an item's handle, so its ItemTouchHelper starts dragging it. */
interface OnStartDragListener {
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
