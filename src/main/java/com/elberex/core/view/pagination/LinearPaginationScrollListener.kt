/*
 * Watches a linear list and asks the listener for a page when a loading row at either end comes
 * into view. setOffsets seeds both ends from one page, and updateOffset moves one end after each
 * page arrives. The progress checks read those offsets to decide whether a loading row belongs at
 * that end. One timestamp throttles requests in both directions.
 */
package com.elberex.core.view.pagination

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LinearPaginationScrollListener : RecyclerView.OnScrollListener() {

    companion object {
        const val THROTTLE = 300
    }

    var listener: OffsetPaginationListener? = null
    private var offsetTop = 0
    private var offsetBottom = 0
    var total = 0
    var limit = 0
    private var offsetCurrentTop = 0
    private var offsetCurrentBottom = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layout = recyclerView.layoutManager as LinearLayoutManager
        val adapter = recyclerView.adapter as LinearPaginationAdapter<*, *>
        val visibleTopPosition = layout.findFirstVisibleItemPosition()
        val visibleBottomPosition = layout.findLastVisibleItemPosition()
        // When the first row is visible, the bottom is not checked in the same callback.
        if (visibleTopPosition == 0) {
            if (adapter.isLoading(visibleTopPosition)) {
                val currentTime = System.currentTimeMillis()
                // Ignore repeated requests within the throttle window
                if (currentTime - startThrottleTime > THROTTLE) {
                    startThrottleTime = currentTime
                    println(adapter.toString() + "size adapter " + adapter.data.size)
                    listener?.onScrollToOffset(
                        getOffset(DirectionLoading.TOP_LOADING),
                        DirectionLoading.TOP_LOADING
                    )
                }
            }
        } else if (visibleBottomPosition > 0 && visibleBottomPosition == adapter.itemCount - 1) {
            // Needs the last row to be a loading row, which the adapter's updateLoading adds only
            // while canScrollBottom holds.
            if (adapter.isLoading(visibleBottomPosition)) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - startThrottleTime > THROTTLE) {
                    startThrottleTime = currentTime
                    println(adapter.toString() + "size adapter " + adapter.data.size)
                    listener?.onScrollToOffset(
                        getOffset(DirectionLoading.BOTTOM_LOADING),
                        DirectionLoading.BOTTOM_LOADING
                    )
                }
            }
        }
    }

    /**
     * Shared by both directions, so a top request also holds off a bottom request for THROTTLE
     * milliseconds.
     */
    var startThrottleTime: Long = 0

    fun canScrollTop(): Boolean {
        return offsetCurrentTop > 0
    }

    fun canScrollBottom(): Boolean {
        return offsetBottom < total
    }

    private fun getOffset(direction: DirectionLoading): Int {
        return when (direction) {
            // Clamped at 0: a top page at offset 10 with 20 items leaves offsetTop at -10, so the
            // request asks for 0.
            DirectionLoading.TOP_LOADING -> if (offsetTop > 0) offsetTop else 0
            DirectionLoading.BOTTOM_LOADING -> offsetBottom
        }
    }

    /**
     * A bottom page at offset 40 with 20 items makes 60 the next bottom offset; a top page there
     * makes 20 the next top offset.
     */
    fun updateOffset(offset: Int, countElements: Int, direction: DirectionLoading) {
        when (direction) {
            DirectionLoading.TOP_LOADING -> {
                offsetTop = offset - countElements
                offsetCurrentTop = offset
            }
            DirectionLoading.BOTTOM_LOADING -> {
                offsetBottom = offset + countElements
                offsetCurrentBottom = offset
            }
        }
    }

    fun setOffsets(offset: Int, countElements: Int) {
        offsetCurrentTop = offset
        offsetCurrentBottom = offset
        offsetTop = offset - countElements
        offsetBottom = offset + countElements
    }

}
