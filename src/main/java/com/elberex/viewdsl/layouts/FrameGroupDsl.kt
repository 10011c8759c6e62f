package com.elberex.viewdsl.layouts

import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A FrameLayout as wide as its parent and as high as its children.
 */
class FrameGroupDsl : ViewGroupDsl() {

    override fun build(parent: ViewGroup): ViewGroup = FrameLayout(parent.context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
