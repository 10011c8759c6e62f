/*
 * Sets up the reward category screen as a swipe-refreshable grid whose adapter forwards clicks to
 * the presenter. The presenter's arguments decide the title and whether the first cell spans the
 * full width. The presenter pushes built entries in through setData and calls showAwardUnavailable
 * to show a notice.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier

import javax.inject.Inject

class RewardsCategoryAndroidView @Inject constructor(
        @IsTablet
        private val isTablet: Boolean
) : ElberexListView<RewardsCategoryPresenter, RewardCategoryAdapter>() {

    companion object {

        const val PHONE_COUNT_CELLS = 3
        const val TABLET_COUNT_CELLS = 6

    }

    override fun isSwipeEnabled(): Boolean = true

    /**
     * The presenter also serves as the click listener, so cell clicks reach
     * RewardsCategoryPresenter.onClick.
     */
    override fun createAdapter(): RewardCategoryAdapter = RewardCategoryAdapter(presenter)

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_rating_reward_empty
    }

    override fun getTitle(): String {
        // Falls back to an empty title when the category has no name.
        return presenter.arguments.category.name ?: ""
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = GridLayoutManager(context, if (isTablet) TABLET_COUNT_CELLS else PHONE_COUNT_CELLS)
        // The presenter inserts its header entry only when isBoss is false, so only then is
        // position 0 widened. Otherwise every cell takes one column.
        if (!presenter.arguments.isBoss) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // the header row takes the whole width of the grid
                    return if (position == 0) layoutManager.spanCount else 1
                }
            }
        }
        return layoutManager
    }

    fun setData(data: List<ComponentData>) {
        adapter.setData(data)
    }

    fun showAwardUnavailable() {
        Notifier.notify(root, R.string.common_badge_unavailable_error, Notifier.Length.LONG)
    }

}
