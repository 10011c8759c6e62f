/*
 * Small view helpers: rendering a view into a drawable and fading a view in.
 */
package com.elberex.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View

object ViewUtils {
    /** Draws a view, measured at its wanted size, into a drawable (e.g. for a menu icon). */
    @JvmStatic
    fun convertLayoutToImage(context: Context, view: View): Drawable {
        // UNSPECIFIED with size 0 lets the view take whatever size its content wants.
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // At least 1 by 1, since a bitmap with a zero side cannot be created.
        val bitmap = Bitmap.createBitmap(view.measuredWidth.coerceAtLeast(1), view.measuredHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return BitmapDrawable(context.resources, bitmap)
    }

    @JvmStatic
    fun fadeIn(view: View) {
        // Alpha is zeroed before the view becomes visible, so it never shows at full opacity
        // before the 200 ms fade.
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(200).start()
    }
}
