/*
 * Inflates the material item layout and exposes left, middle and right slots, configured by the
 * caller's lambda through initView. The slots map to R.id.image_container, R.id.text_container and
 * R.id.action_container, the same ids AnswerContainerViewDsl uses for its left, middle and right.
 */
package com.elberex.viewdsl.containers

import android.view.ViewGroup
import com.elberex.commonresources.inflate
import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.FrameGroupByIdDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

class MaterialContainerViewDsl : ViewGroupDsl() {
    override fun build(parent: ViewGroup): ViewGroup {
        return parent.inflate(R.layout.dsl_item_material_container) as ViewGroup
    }


    fun left(init: FrameGroupByIdDsl.() -> Unit): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.image_container), init)
    }

    fun middle(init: FrameGroupByIdDsl.() -> Unit): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.text_container), init)
    }

    fun right(init: FrameGroupByIdDsl.() -> Unit): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.action_container), init)
    }

}
