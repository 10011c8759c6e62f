/*
 * Inflates the dsl_header_more layout as a view group and exposes left and right slots, each a
 * FrameGroupByIdDsl keyed to R.id.left or R.id.right and configured by the caller's lambda via
 * initView.
 */
package com.elberex.viewdsl.containers

import android.view.ViewGroup
import com.elberex.commonresources.inflate
import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.FrameGroupByIdDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

class HeaderContainerDsl : ViewGroupDsl() {
    override fun build(parent: ViewGroup): ViewGroup {
        return parent.inflate(R.layout.dsl_header_more) as ViewGroup
    }


    fun left(init: FrameGroupByIdDsl.() -> Unit): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.left), init)
    }

    fun right(init: FrameGroupByIdDsl.() -> Unit): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.right), init)
    }

}
