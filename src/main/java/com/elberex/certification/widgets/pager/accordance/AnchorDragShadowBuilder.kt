/*
 * Creates a drag shadow whose touch point is the spot where the finger pressed the view. Without
 * it, the default builder anchors the shadow at the view's centre.
 */
package com.elberex.certification.widgets.pager.accordance

import android.graphics.Point
import android.view.MotionEvent
import android.view.View

internal class AnchorDragShadowBuilder(
    view: View,
    val offset: Point,
) : View.DragShadowBuilder(view) {

    override fun onProvideShadowMetrics(outShadowSize: Point?, outShadowTouchPoint: Point?) {
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint)
        outShadowTouchPoint?.set(offset.x, offset.y)
    }

    companion object {
        fun fromEvent(view: View, event: MotionEvent): AnchorDragShadowBuilder {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val (x, y) = location

            return AnchorDragShadowBuilder(
                view = view,
                offset = Point((event.rawX - x).toInt(), (event.rawY - y).toInt())
            )
        }
    }
}
