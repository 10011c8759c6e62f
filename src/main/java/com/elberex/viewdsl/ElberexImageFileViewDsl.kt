package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.viewdsl.layouts.InflatebleViewDsl

/**
 * Image element inflated from the file-answer layout; the style can be set in the constructor or
 * changed by round, square or circle.
 */
class ElberexImageFileViewDsl(
    style: ElberexImageComponentView.Style? = null
): InflatebleViewDsl(
    R.layout.dsl_material_image_answer_file_round
)
{
    var style: ElberexImageComponentView.Style? = style

    fun round() {
        style = ElberexImageComponentView.Style.Round
    }

    fun square() {
        style = ElberexImageComponentView.Style.Squad
    }

    fun circle() {
        style = ElberexImageComponentView.Style.Circle
    }

    override fun applyAttrs(view: View, parent: ViewGroup) {
        // The style is applied only when the inflated view is an ElberexImageComponentView and a
        // style was chosen; otherwise the layout's own style stays.
        super.applyAttrs(view, parent)
        (view as? ElberexImageComponentView)?.let { imageView ->
            style?.let { style -> imageView.setStyle(style)  }
        }
    }
}
