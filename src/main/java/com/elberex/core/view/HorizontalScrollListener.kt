/*
 * Turns RecyclerView scroll-state changes into start and finish callbacks.
 */
package com.elberex.core.view

import androidx.recyclerview.widget.RecyclerView

class HorizontalScrollListener(private val scrollEventListener: ScrollEventListener) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Only DRAGGING and IDLE are forwarded; SETTLING is ignored, so a fling reports its finish
        // only once it comes to rest.
        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING -> scrollEventListener.onStartScrolling()
            RecyclerView.SCROLL_STATE_IDLE -> scrollEventListener.onFinishScroll()
        }
    }

    /**
     * Both methods have empty defaults, so an implementer can override just one.
     */
    interface ScrollEventListener {
        fun onStartScrolling() {}
        fun onFinishScroll() {}
    }
}
