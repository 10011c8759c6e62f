/*
 * Inflates the title badge layout and exposes a single right slot, keyed to R.id.end, which the
 * caller fills through a lambda passed on to initView.
 */
package com.elberex.viewdsl.containers

import android.view.ViewGroup
import com.elberex.commonresources.inflate
import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.FrameGroupByIdDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

class TitleBadgeDsl : ViewGroupDsl() {
    override fun build(parent: ViewGroup): ViewGroup {
        return parent.inflate(R.layout.dsl_title_badge) as ViewGroup
    }

    fun right(init: FrameGroupByIdDsl.() -> Unit): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.end), init)
    }
}
