package com.elberex.core.services

/**
 * Loads an offset-paged list further down as it is scrolled to the end, and further up as it is
 * scrolled to the start, one request at a time.
 */
class ScrollOffsetPagination(
    private val listener: OnRequestOffsetListener,
    private val limit: Int = DEFAULT_LIMIT
) : OnLoadOffsetFinishCallback, OnTopDownScrollListener {

    private var isLoading = false
    private var firstOffset = 0
    private var nextOffset = 0
    private var totalCount = Int.MAX_VALUE

    fun reset() {
        isLoading = false
        firstOffset = 0
        nextOffset = 0
        totalCount = Int.MAX_VALUE
    }

    /** At the end of what was read it asks again, for the items added since (a comment just sent). */
    override fun onScrollIsDown() {
        if (isLoading || nextOffset > totalCount) return
        isLoading = true
        listener.onLoadPage(nextOffset, limit, DOWN, this)
    }

    override fun onScrollIsTop() {
        if (isLoading || firstOffset <= 0) return
        isLoading = true
        val offset = (firstOffset - limit).coerceAtLeast(0)
        listener.onLoadPage(offset, firstOffset - offset, UP, this)
    }

    override fun onLoadOffsetFinished(offset: Int, limit: Int, totalCount: Int) {
        isLoading = false
        this.totalCount = totalCount
        firstOffset = if (nextOffset == 0) offset else minOf(firstOffset, offset)
        nextOffset = maxOf(nextOffset, minOf(offset + limit, totalCount))
    }

    override fun onLoadOffsetError() {
        isLoading = false
    }

    companion object {
        const val DEFAULT_LIMIT = 20
        // the comments screens prepend a page asked for with 1, and append any other
        const val DOWN = -1
        const val UP = 1
    }
}
