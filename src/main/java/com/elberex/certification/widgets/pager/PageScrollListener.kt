package com.elberex.certification.widgets.pager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.widgets.OnPageChangeListener

/** Keeps the page a snapping pager rests on and tells the listener when it changes. */
class PageScrollListener : RecyclerView.OnScrollListener() {

    var position: Int = 0
        private set

    private var pageChangeListener: OnPageChangeListener? = null

    fun setPageChangeListener(pageChangeListener: OnPageChangeListener) {
        this.pageChangeListener = pageChangeListener
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) settle(recyclerView)
    }

    /** A jump without animation (scrollToPosition) reports only a scroll, no state change. */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) settle(recyclerView)
    }

    private fun settle(recyclerView: RecyclerView) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val page = manager.findFirstCompletelyVisibleItemPosition()
        if (page != RecyclerView.NO_POSITION && page != position) {
            position = page
            pageChangeListener?.onPageChanged(page)
        }
    }
}
