package com.elberex.core.view.layoutmanagers

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list whose last item is a footer: when the items don't fill the list, the footer is
 * moved down to the list's bottom edge instead of following the last item.
 */
class FooterLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        if (childCount == 0 || state.isPreLayout) return
        val footer = getChildAt(childCount - 1) ?: return
        if (getPosition(footer) != itemCount - 1) return
        val first = getChildAt(0) ?: return
        // Only when everything is on screen is there free space below the footer.
        if (getPosition(first) != 0) return
        val gap = height - paddingBottom - getDecoratedBottom(footer)
        if (gap > 0) footer.offsetTopAndBottom(gap)
    }
}
