package com.elberex.core.services

/**
 * Hears that a list was scrolled to its end.
 */
fun interface OnDownScrollListener {
    fun onScrollIsDown()
}
