package com.elberex.core.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of a popup menu; tapping it runs the item's action and closes the menu through
 * dismissPopup.
 */
abstract class MenuItem(view: View, protected val dismissPopup: DismissPopup) : RecyclerView.ViewHolder(view) {
    abstract fun applyData(data: MenuData)
}
