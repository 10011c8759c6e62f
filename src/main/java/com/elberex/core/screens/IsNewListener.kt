package com.elberex.core.screens

/**
 * Hears how many new items the page at a position holds, to show it on the page's tab.
 */
interface IsNewListener {
    fun isNewChanged(position: Int, isNewCount: Int)
}
