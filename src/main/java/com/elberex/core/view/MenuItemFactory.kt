/*
 * Lets a popup menu ask for its row holders. The default factory makes DefaultMenuItem rows that
 * are given the menu's dismiss callback.
 */
package com.elberex.core.view

import android.content.Context

/**
 * Makes the rows of a popup menu.
 */
interface MenuItemFactory {
    fun createViewHolder(context: Context, dismissPopup: DismissPopup): MenuItem
}

class DefaultMenuItemFactory : MenuItemFactory {
    override fun createViewHolder(context: Context, dismissPopup: DismissPopup): MenuItem = DefaultMenuItem(context, dismissPopup)
}
