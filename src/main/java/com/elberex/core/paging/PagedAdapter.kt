/*
 * Shows the items of a PagedSource.ResultPage through an AsyncListDiffer and asks that page for
 * more as rows are bound. submitData stores the page and flattens its loaded pages into one list,
 * which the differ diffs in the background. Binding the first or last row requests the previous or
 * next page, anchored on that edge item. reloadCurrentPage and resetPage send Reload or Reset
 * requests. The RecyclerView reference, kept from attach to detach, lets a reload name only the
 * items on screen, mapping positions through a ConcatAdapter when this adapter sits inside one.
 */
package com.elberex.core.paging

import android.annotation.SuppressLint
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

abstract class PagedAdapter<K, T, VH : RecyclerView.ViewHolder>(
    diffCallback: DiffUtil.ItemCallback<T>
) : RecyclerView.Adapter<VH>() {

    /**
     * The differ dispatches its updates to this adapter, and its currentList starts empty, so
     * itemCount is 0 until the first commit.
     */
    private val listDiffer: AsyncListDiffer<T> by lazy { AsyncListDiffer(this, diffCallback) }
    /**
     * Stays null until submitData gets a page, and while it is null every load, reload and reset
     * call returns without doing anything.
     */
    private var pager: PagedSource.ResultPage<K, T>? = null
    private var recyclerView: RecyclerView? = null

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // The super call delegates to the two-argument bind, so every bind, with or without
        // payloads, also checks whether an edge was reached.
        loadPage(position)
    }

    open fun loadPage(position: Int) {
        val page = this.pager ?: return
        val item = getItem(position) ?: return
        when {
            // The last position is checked first, so with a single item (count 1, position 0) only
            // Next is requested.
            position == itemCount - 1 -> {
                page.request(PagedSource.Request.Next(listOf(item)))
            }
            position == 0 -> {
                page.request(PagedSource.Request.Prev(listOf(item)))
            }
        }
    }

    fun loadNextPage() {
        val item = getItem(itemCount - 1) ?: return
        val page = this.pager ?: return

        page.request(PagedSource.Request.Next(listOf(item)))
    }

    fun loadPrevPage() {
        val item = getItem(0) ?: return
        val page = this.pager ?: return

        page.request(PagedSource.Request.Prev(listOf(item)))
    }

    override fun getItemCount(): Int = getItems().size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    protected open fun setItems(items: List<T>?, onCommitCallback: () -> Unit) {
        listDiffer.submitList(items) {
            onCommitCallback()
        }
    }

    protected fun getItems(): List<T> = listDiffer.currentList

    protected open fun getListFromPage(page: PagedSource.ResultPage<K, T>): List<T> {
        val list = mutableListOf<T>()
        val pages = mutableListOf<PagedSource.Page<K, T>>()

        // Concatenates the items of every loaded page in the pages' iteration order, except that a
        // page goes just before the one naming it as prev, since a previous page is loaded after it.
        page.pages.forEach { (key, page) ->
            val index = pages.indexOfFirst { it.prev == key }
            // With keys iterated as k1 then k2, where k1's page has prev k2, k1's page goes in at
            // 0, then k2's page is inserted at 0 ahead of it, giving k2's items before k1's.
            pages.add(if (index < 0) pages.size else index, page)
        }
        pages.forEach { list.addAll(it.items) }

        return list
    }

    open fun submitData(page: PagedSource.ResultPage<K, T>?, onCommitCallback: () -> Unit = {})  {
        this.pager = page
        // A null page clears the pager and submits null, which the differ commits as an empty
        // list. onCommitCallback runs once the differ has committed the new list.
        setItems(page?.let { getListFromPage(it) }, onCommitCallback)
    }

    protected fun getItem(position: Int) = getItems().getOrNull(position)

    fun reloadCurrentPage() {
        val page = this.pager ?: return

        // An empty list has no item to anchor a reload, so Reset is sent instead. A detached
        // adapter sends nothing.
        if (itemCount > 0) {
            val recyclerView = this.recyclerView ?: return

            val positions = getVisiblePositions(recyclerView).toSet()

            // Positions that match no current item, such as NO_POSITION (-1) for a view being
            // removed, are dropped.
            val items = positions.mapNotNull {
                getItem(it)
            }

            page.request(PagedSource.Request.Reload(items))
        } else page.request(PagedSource.Request.Reset(emptyList()))
    }

    fun resetPage() {
        val page = this.pager ?: return
        page.request(PagedSource.Request.Reset(emptyList()))
    }

    /**
     * Возвращает список позиций видимых элементов для адаптера в списке с учетом обёртки в ConcatAdapter
     */
    @SuppressLint("RestrictedApi")
    private fun getVisiblePositions(recyclerView: RecyclerView): List<Int> {
        val visiblePositions = mutableListOf<Int>()
        (0 until recyclerView.childCount).forEach { index ->
            val view = recyclerView.getChildAt(index)
            // This position counts from the RecyclerView's own adapter, so inside a ConcatAdapter
            // it is global and is converted below.
            val position = recyclerView.getChildViewHolder(view).absoluteAdapterPosition
            visiblePositions.add(position)
        }

        return when (val adapter = recyclerView.adapter) {
            is ConcatAdapter -> {
                // Keeps only rows that belong to this adapter, turned into positions local to it.
                visiblePositions.mapNotNull { position ->
                    adapter.wrappedAdapterAndPosition(position).let { (wrappedAdapter, wrappedPosition) ->
                        wrappedAdapter.takeIf { it == this }?.let { wrappedPosition }
                    }
                }
            }
            else -> visiblePositions
        }
    }
}

/**
 * The adapter within the ConcatAdapter that holds the global position, and the position within it
 * (ConcatAdapter offers this itself only from recyclerview 1.3).
 */
private fun ConcatAdapter.wrappedAdapterAndPosition(position: Int): Pair<RecyclerView.Adapter<*>?, Int> {
    // With wrapped adapters of 3 and 5 items, position 4 fails 4 < 3, start becomes 3, then 4 < 8
    // gives the second adapter at position 1.
    var start = 0
    for (wrapped in adapters) {
        if (position < start + wrapped.itemCount) return wrapped to position - start
        start += wrapped.itemCount
    }
    // A position past every wrapped adapter yields no adapter, so the caller's takeIf drops it.
    return null to -1
}
