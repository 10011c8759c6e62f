package com.elberex.core.screens.rewards_cmn

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Empty space around every item of a list, set side by side with left/top/right/bottom.
 */
class SpaceItemDecoration : RecyclerView.ItemDecoration() {

    private val space = Rect()

    fun left(value: Int) = apply { space.left = value }
    fun top(value: Int) = apply { space.top = value }
    fun right(value: Int) = apply { space.right = value }
    fun bottom(value: Int) = apply { space.bottom = value }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space)
    }
}
