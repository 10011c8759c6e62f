package com.elberex.core.utils

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.Menu
import androidx.core.content.ContextCompat
import com.elberex.R

/** Styles the items of a toolbar menu. */
object MenuUtils {

    /** Tints every item's icon in the toolbar's element colour, so the icons read on the bar. */
    @JvmStatic
    fun customizeMenuItemsColor(menu: Menu?, context: Context) {
        menu ?: return
        val color = ContextCompat.getColor(context, R.color.navBarElement)
        for (i in 0 until menu.size()) {
            val icon = menu.getItem(i).icon ?: continue
            icon.mutate().colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }
}
