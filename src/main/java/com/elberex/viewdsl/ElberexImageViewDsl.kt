/*
 * Describes an image view inflated from a rounded-image layout, with an optional shape style. The
 * round, square and circle helpers overwrite that style, so the last call before building wins.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class ElberexImageViewDsl(
    style: ElberexImageComponentView.Style? = null
): InflatebleViewDsl(
    R.layout.dsl_material_image_round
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

    /**
     * A null style keeps the layout's own shape, and a view that is not an
     * ElberexImageComponentView is left unstyled.
     */
    override fun applyAttrs(view: View, parent: ViewGroup) {
        super.applyAttrs(view, parent)
        (view as? ElberexImageComponentView)?.let { imageView ->
            style?.let { style -> imageView.setStyle(style)  }
        }
    }
}
