/*
 * Requests the next page when the last item scrolls into view, using a PaginationMetaInfo given
 * through setPaginationMeta; until one is set, scrolling does nothing.
 */
package com.elberex.core.view.pagination

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class PaginationDownScrollListener(val listener: PaginationListener) : RecyclerView.OnScrollListener() {

    private var paginationMeta: PaginationMetaInfo? = null

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val meta = paginationMeta ?: return
        val manager = recyclerView.layoutManager ?: return
        val visibleItemCount = manager.childCount
        val totalItemCount = manager.itemCount
        val firstVisibleItemPosition = when (manager) {
            is GridLayoutManager -> manager.findFirstVisibleItemPosition()
            is LinearLayoutManager -> manager.findFirstVisibleItemPosition()
            is StaggeredGridLayoutManager -> IntArray(manager.spanCount).also(manager::findFirstVisibleItemPositions).firstOrNull() ?: 0
            else -> 0
        }

        // A list shorter than one page resets the page counter to 1.
        if (totalItemCount < meta.limit) {
            meta.page = 1
        }
        // The page count is the item count over limit, rounded: 45 items with limit 20 give 2, so
        // page 3 is requested.
        val currentPage = Math.round(totalItemCount.toFloat() / meta.limit.toFloat())

        if (!listener.isLoading() && meta.page < meta.maxPage) {
            // Reached once the visible rows end at or past the last item; for a staggered grid
            // only the first span's position counts.
            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount &&
                    firstVisibleItemPosition >= 0) {
                meta.page = currentPage + 1
                listener.onRequestItem(visibleItemCount + firstVisibleItemPosition, meta.page)
            }
        }
    }

    fun setPaginationMeta(meta: PaginationMetaInfo) {
        paginationMeta = meta
    }
}
