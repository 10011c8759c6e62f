package com.elberex.core.view.decorators

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves a gap of [offset] pixels under the rows [hasGap] picks (in the rating: under the third
 * place, closing the top three).
 */
class RatingItemDecoration(
    private val offset: Int,
    private val hasGap: (position: Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && hasGap(position)) {
            outRect.bottom = offset
        }
    }
}
