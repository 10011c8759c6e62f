package com.elberex.core.view.decorators

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space before the items for which isTargetPosition holds: above them when direction is 0
 * (vertical lists), left of them otherwise.
 */
class SpaceItemDecorator(
    private val space: Int,
    private val direction: Int = 0,
    private val isTargetPosition: (Int) -> Boolean,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || !isTargetPosition(position)) return
        if (direction == 0) outRect.top = space else outRect.left = space
    }
}
