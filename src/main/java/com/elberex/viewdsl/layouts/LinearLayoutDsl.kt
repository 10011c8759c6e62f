package com.elberex.viewdsl.layouts

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * A LinearLayout of the given orientation; an id of -1 leaves it without one.
 */
class LinearLayoutDsl(
    private val layoutId: Int = View.NO_ID,
    private val orientation: Int = LinearLayout.HORIZONTAL
) : ViewGroupDsl() {

    override fun build(parent: ViewGroup): ViewGroup = LinearLayout(parent.context).apply {
        if (layoutId != -1) {
            id = layoutId
        }
        orientation = this@LinearLayoutDsl.orientation
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
