/*
 * Inflates the answer item layout as a view group and exposes four slots, each a FrameGroupByIdDsl
 * keyed to one container id and configured by the caller's lambda through the inherited initView.
 */
package com.elberex.viewdsl.containers

import android.view.ViewGroup
import com.elberex.commonresources.inflate
import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.FrameGroupByIdDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

class AnswerContainerViewDsl : ViewGroupDsl() {
    override fun build(parent: ViewGroup): ViewGroup {
        // The cast throws if the inflated layout's root is not a ViewGroup.
        return parent.inflate(R.layout.dsl_item_answer_container) as ViewGroup
    }


    fun left(init: FrameGroupByIdDsl.() -> Unit): FrameGroupByIdDsl {
        // The left slot targets R.id.image_container, not an id named after its position.
        return initView(FrameGroupByIdDsl(R.id.image_container), init)
    }


    fun middleStatusAndComment(init: FrameGroupByIdDsl.() -> Unit):FrameGroupByIdDsl{
        return initView(FrameGroupByIdDsl(R.id.status_and_comment_container), init)
    }

    fun middle(init: FrameGroupByIdDsl.() -> Unit): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.text_container), init)
    }

    fun right(init: FrameGroupByIdDsl.() -> Unit): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.action_container), init)
    }

}
