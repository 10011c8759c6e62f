package com.elberex.core.view.pagination

/**
 * Takes the pages of a list loaded at either end.
 */
interface PaginationUpdateListener<T> {
    fun updateList(list: List<T>, direction: DirectionLoading)
    fun setList(list: List<T>)
}

/**
 * Tells whether more pages wait above or below, so a loading row is shown at that end.
 */
interface NeedShowProgressBars {
    fun needShowTopProgress(): Boolean
    fun needShowBottomProgress(): Boolean
}

/**
 * Asked for the page that starts at offset, in the direction scrolled to.
 */
interface OffsetPaginationListener {
    fun onScrollToOffset(offset: Int, direction: DirectionLoading)
}

/**
 * Asked for the next page once the list is scrolled to its end.
 */
interface PaginationListener {
    fun isLoading(): Boolean
    fun onRequestItem(index: Int, page: Int)
}

/**
 * Where a paged list stands: the last page asked for, the page size and the number of pages.
 */
class PaginationMetaInfo(var page: Int = 1, var limit: Int = 20, var maxPage: Int = 1)
