/*
 * Inflates the answer file item layout and exposes three slots, for the image, top text and bottom
 * containers, each a FrameGroupByIdDsl bound to that container's id and configured by the caller's
 * lambda through the inherited initView.
 */
package com.elberex.viewdsl.containers

import android.view.ViewGroup
import com.elberex.commonresources.inflate
import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.FrameGroupByIdDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

class AnswerFileContainerViewDsl : ViewGroupDsl() {
    override fun build(parent: ViewGroup): ViewGroup {
        // Fails with a cast exception unless the inflated root is a ViewGroup.
        return parent.inflate(R.layout.dsl_item_answer_file_container) as ViewGroup
    }


    fun imageContainer(init: FrameGroupByIdDsl.() -> Unit): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.image_container), init)
    }

    fun textTopContainer(init: FrameGroupByIdDsl.() -> Unit): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.text_top_container), init)
    }

    fun bottomContainer(init: FrameGroupByIdDsl.() -> Unit): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.bottom_container), init)
    }


}
