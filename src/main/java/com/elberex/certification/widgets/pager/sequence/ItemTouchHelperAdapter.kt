package com.elberex.certification.widgets.pager.sequence

/** A list that items can be moved in or swiped out of by an ItemTouchHelper. */
interface ItemTouchHelperAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int)
    fun onItemDismiss(position: Int)
}
