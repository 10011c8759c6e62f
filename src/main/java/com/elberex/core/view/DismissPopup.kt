package com.elberex.core.view

/**
 * Closes the popup menu that an item belongs to.
 */
interface DismissPopup {
    fun dismiss()
}
