package com.elberex.viewdsl

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.elberex.viewdsl.layouts.ViewGroupDsl

/**
 * A horizontal row that centres a status indicator and its text vertically.
 */
class StatusWithIndicatorGroupDsl : ViewGroupDsl() {

    override fun build(parent: ViewGroup): ViewGroup = LinearLayout(parent.context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
