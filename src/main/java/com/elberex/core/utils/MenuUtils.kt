package com.elberex.core.utils

import android.content.Context
import android.util.TypedValue
import android.view.Menu
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Gives the icons of a menu the colour of the theme's primary text, so they read on the toolbar.
 */
object MenuUtils {

    fun customizeMenuItemsColor(menu: Menu, context: Context) {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(android.R.attr.textColorPrimary, value, true)) return
        val color = if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
        for (index in 0 until menu.size()) {
            val icon = menu.getItem(index).icon ?: continue
            menu.getItem(index).icon = DrawableCompat.wrap(icon.mutate()).also { DrawableCompat.setTint(it, color) }
        }
    }
}
