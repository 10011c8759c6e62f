/*
 * Turns pull-to-refresh off while a horizontal scroll is in progress and back on when that scroll
 * finishes.
 */
package com.elberex.learningprograms.screens.learning_items_list

import com.elberex.core.view.HorizontalScrollListener
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

class LearningItemsListScreenOnCreateHorizontalScrollClosure internal constructor(
    private val refresh: SwipyRefreshLayout,
) : HorizontalScrollListener.ScrollEventListener {
    override fun onStartScrolling() {
        super.onStartScrolling()
        // While disabled, the refresh layout does not start a refresh from this gesture.
        refresh.isEnabled = false
    }

    override fun onFinishScroll() {
        super.onFinishScroll()
        refresh.isEnabled = true
    }
}
