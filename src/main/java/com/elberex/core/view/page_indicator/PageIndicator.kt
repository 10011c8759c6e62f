package com.elberex.core.view.page_indicator

/**
 * Shows which page of a paged list is in front.
 */
interface PageIndicator {
    fun setCurrentPosition(position: Int)
}
