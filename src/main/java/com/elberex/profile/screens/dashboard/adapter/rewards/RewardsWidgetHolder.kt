/*
 * Dashboard group holder for rewards. On bind, it sums the scores of awarded badges into the
 * title, fills the badge list through the RewardsAdapter from createAdapter, and fills a second
 * horizontal list of categories. Clicks on the widget itself, on a category and on a badge all
 * reach the same listener with the "badge" key.
 */
package com.elberex.profile.screens.dashboard.adapter.rewards

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.quantityString
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter
import com.elberex.profile.screens.dashboard.adapter.WidgetGroupHolder

class RewardsWidgetHolder(
    val view: View,
    clickListener: DashboardAdapter.WidgetClickListener,
    val scrollListener: HorizontalScrollListener.ScrollEventListener
) : WidgetGroupHolder<RewardDataComponent, ComponentData>(view, clickListener, scrollListener) {

    /**
     * This is created during construction so the init block can attach it to the categories list.
     */
    private val categoriesAdapter = RewardsCategoriesAdapter(clickListener = clickListener)
    private val categoriesList: RecyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.categories_list) }

    init {
        // Accessing the lazy property here resolves the view during construction, so it must exist
        // in the inflated layout.
        categoriesList.adapter = categoriesAdapter
        categoriesList.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * A click on the whole widget carries no index and no item, unlike category and badge clicks.
     */
    override fun onWidgetClick() {
        clickListener.onWidgetClick(
            "badge",
            null,
            null
        )
    }

    override fun onBind(actualData: WidgetData, title: String) {
        super.onBind(actualData)
        // This is a hard cast: any other WidgetData throws here, so the safe cast below never
        // skips setItems once this line has passed.
        val rewardsDataComponent = actualData as RewardDataComponent
        // Total scores of the awarded badges
        val points = rewardsDataComponent.badgesData
            .filter {
                ((it.data[ItemComponent::class.java] as? ItemComponent)?.value as Reward).isAwarded
            }
            .map { ((it.data[ItemComponent::class.java] as? ItemComponent)?.value as Reward).scores }
            .sum()
        // The title and the plural form of the point count are joined with ", ", and the count is
        // passed both to pick the plural and to fill it in.
        titleTv.text = String.format(
            "%s, %s",
            title,
            itemView.context.quantityString(
                R.plurals.common_point_number_text,
                points,
                points
            )
        )
        (actualData as? RewardDataComponent)?.let(this::setItems)
    }

    override fun setItems(items: RewardDataComponent) {
        // Badges go to the adapter made by createAdapter. Categories go to the second list, which
        // stays empty unless there are at least two.
        adapter.setData(items)
        categoriesAdapter.setData(items.categoriesData)
    }

    override fun createAdapter(): RewardsAdapter {
        return RewardsAdapter(
            clickListener = clickListener
        )
    }
}
