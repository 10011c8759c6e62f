package com.elberex.core.view.pagination

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Keeps data in pagination order, with at most one loading placeholder at each end, whose presence
 * is decided by needShowListener.
 */
abstract class LinearPaginationAdapter<PRESENTER : Presenter<*, *, *, *>, DATA>
constructor(
    presenter: PRESENTER
) : ListAdapter<PRESENTER, PaginationData<out DATA>, LinearPaginationScreenViewHolder<DATA, PRESENTER>>(presenter), PaginationUpdateListener<PaginationData<out DATA>> {

    val data: MutableList<PaginationData<out DATA>> = mutableListOf()
    var needShowListener: NeedShowProgressBars? = null

    fun isLoading(position: Int): Boolean {
        return getItem(position).isLoadingType()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: PRESENTER
    ): LinearPaginationScreenViewHolder<DATA, PRESENTER> {
        return if (type == PaginationData.TYPE_LOADING) {
            LoadingScreenViewHolder(inflateView(parent, R.layout.item_progress), presenter)
        } else {
            onCreateViewHolderByType(parent, type, presenter)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Loading rows always use TYPE_LOADING, so subclasses must give their own types values
        // other than 0.
        return if (data[position].type != PaginationData.TYPE_LOADING) {
            getViewType(position)
        } else {
            data[position].type
        }
    }

    override fun updateList(list: List<PaginationData<out DATA>>, direction: DirectionLoading) {
        println("$this adapter w before ${data.size}")
        // Drop the loading placeholders before merging the new page
        if (!data.isEmpty()) {
            if (data[0].isLoadingType()) {
                data.removeAt(0)
                notifyItemRemoved(0)
            }
            // Checked again because removing the top placeholder may have emptied the list.
            if (!data.isEmpty() && data[data.lastIndex].isLoadingType()) {
                val lastIndex = data.lastIndex
                data.removeAt(lastIndex)
                notifyItemRemoved(lastIndex)
            }
        }

        when (direction) {
            DirectionLoading.TOP_LOADING -> {
                // Items already present are moved to the front and refreshed instead of shown
                // twice: the new ones are inserted at the top, then the old rows from the start to
                // the last duplicate change as the duplicates move up. With five items whose first
                // two come again with three new, 0..2 are inserted and positions 3..4 change.
                val duplicatedElementsList = list.filter { data.contains(it) }
                val newElementsList = list.filter { !duplicatedElementsList.contains(it) }
                val lastDuplicateIndex = data.indexOfLast { duplicatedElementsList.contains(it) }
                data.removeAll(duplicatedElementsList)
                data.addAll(0, duplicatedElementsList)
                data.addAll(0, newElementsList)
                notifyItemRangeInserted(0, newElementsList.size)
                if (lastDuplicateIndex >= 0) notifyItemRangeChanged(newElementsList.size, lastDuplicateIndex + 1)
            }
            DirectionLoading.BOTTOM_LOADING -> {
                // Captured before removals, so it marks the old end; the rows from the first
                // duplicate to there change as the duplicates move to the end, and the new ones
                // follow. With five items whose last two come again with two new, positions 3..4
                // change and 5..6 are inserted.
                val lastIndex = data.lastIndex
                val duplicatedElementsList = list.filter { data.contains(it) }
                val newElementsList = list.filter { !duplicatedElementsList.contains(it) }
                val firstDuplicateIndex = data.indexOfFirst { duplicatedElementsList.contains(it) }
                data.removeAll(duplicatedElementsList)
                data.addAll(list)

                if (firstDuplicateIndex >= 0) notifyItemRangeChanged(firstDuplicateIndex, lastIndex + 1 - firstDuplicateIndex)
                notifyItemRangeInserted(lastIndex + 1, newElementsList.size)
            }
        }
        // Placeholders are shown again only while the scroll listener reports more pages in that
        // direction.
        updateLoading()
        println("$this adapter w after ${data.size}")
    }

    fun updateLoading() {
        needShowListener?.also {
            if (it.needShowTopProgress()) {
                showTopLoading()
            }
            if (it.needShowBottomProgress()) {
                showBottomLoading()
            }
        }
    }

    /**
     * Replaces everything without adding placeholders; call updateLoading afterwards if progress
     * rows are wanted.
     */
    override fun setList(list: List<PaginationData<out DATA>>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    private fun showBottomLoading() {
        data.add(PaginationData(PaginationData.TYPE_LOADING, null))
        notifyItemInserted(data.lastIndex)
    }

    private fun showTopLoading() {
        data.add(0, PaginationData(PaginationData.TYPE_LOADING, null))
        notifyItemInserted(0)
    }

    abstract fun onCreateViewHolderByType(parent: ViewGroup, type: Int, presenter: PRESENTER): LinearPaginationScreenViewHolder<DATA, PRESENTER>

    abstract fun getViewType(position: Int): Int
}
