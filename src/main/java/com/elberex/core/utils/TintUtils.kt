/*
 * Tints drawables with a colour resource, given either a drawable resource id or a drawable.
 */
package com.elberex.core.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object TintUtils {
    /** A copy of the drawable in the given colour. */
    @JvmStatic
    fun setDrawableTint(context: Context, @DrawableRes drawable: Int, @ColorRes color: Int): Drawable? =
        ContextCompat.getDrawable(context, drawable)?.let { setDrawableTint(context, it, color) }

    /**
     * mutate gives this drawable its own state, so the tint does not spread to other drawables
     * loaded from the same resource.
     */
    @JvmStatic
    fun setDrawableTint(context: Context, drawable: Drawable, @ColorRes color: Int): Drawable =
        DrawableCompat.wrap(drawable.mutate()).also { DrawableCompat.setTint(it, ContextCompat.getColor(context, color)) }
}
