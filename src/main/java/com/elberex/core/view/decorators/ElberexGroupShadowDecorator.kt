package com.elberex.core.view.decorators

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.recyclerview.widget.RecyclerView

/**
 * The app's list shadow: a soft shade below each item, and above the first one. Items for which
 * group returns true are drawn joined to the next one.
 */
class ElberexGroupShadowDecorator(
    context: Context,
    group: (recyclerView: RecyclerView, position: Int) -> Boolean = ElberexGroupShadowDecoratorClosure
) : ShadowItemDecorator(shade(context, GradientDrawable.Orientation.TOP_BOTTOM),
    shade(context, GradientDrawable.Orientation.BOTTOM_TOP), group) {

    private companion object {
        fun shade(context: Context, orientation: GradientDrawable.Orientation): Drawable =
            GradientDrawable(orientation, intArrayOf(0x33000000, 0x00000000)).apply {
                setSize(0, (4 * context.resources.displayMetrics.density).toInt())
            }
    }
}
