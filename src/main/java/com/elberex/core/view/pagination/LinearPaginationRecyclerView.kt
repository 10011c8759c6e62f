/*
 * Wraps a RecyclerView around one LinearPaginationScrollListener, which every constructor
 * registers, and forwards total, limit and offsets to it. It answers the adapter's progress
 * questions from that listener's offsets, so after each page merge the adapter decides whether to
 * add top or bottom loading rows.
 */
package com.elberex.core.view.pagination

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class LinearPaginationRecyclerView : RecyclerView, NeedShowProgressBars {

    private val scrollListener = LinearPaginationScrollListener()

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    fun init() {
        addOnScrollListener(scrollListener)
    }

    fun updateTotalAndLimit(total: Int, limit: Int) {
        scrollListener.total = total
        scrollListener.limit = limit
    }

    fun setOffset(offset: Int, countElements: Int) {
        scrollListener.setOffsets(offset, countElements)
    }

    fun setOffsetListener(listener: OffsetPaginationListener) {
        scrollListener.listener = listener
    }

    fun updateOffsetDirection(offset: Int, countElements: Int, direction: DirectionLoading) {
        scrollListener.updateOffset(offset, countElements, direction)
    }

    /**
     * The adapter must be a LinearPaginationAdapter; this view becomes its source for deciding
     * when loading rows are shown.
     */
    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        (adapter as LinearPaginationAdapter<*, *>).needShowListener = this
    }

    override fun needShowTopProgress(): Boolean {
        return scrollListener.canScrollTop()
    }

    override fun needShowBottomProgress(): Boolean {
        return scrollListener.canScrollBottom()
    }
}
