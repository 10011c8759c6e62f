package com.elberex.core.services

/**
 * Hears that a list was scrolled to its end or to its start.
 */
interface OnTopDownScrollListener : OnDownScrollListener {
    fun onScrollIsTop()
}
