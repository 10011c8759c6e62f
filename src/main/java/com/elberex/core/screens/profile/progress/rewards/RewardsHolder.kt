/*
 * Draws the rewards widget: a horizontal category strip, the badge list held by WidgetGroupHolder,
 * and a title that joins the widget name with total points. setItems splits the widget's
 * RewardDataComponent between the two adapters, while refreshState sums points from awarded
 * badges. A tap on the widget itself reaches the presenter as a "badge" click with no index or
 * item.
 */
package com.elberex.core.screens.profile.progress.rewards

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.quantityString
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.core.view.results_widget.Widget

class RewardsHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
    scrollListener: HorizontalScrollListener.ScrollEventListener
) : WidgetGroupHolder<RewardsAdapter<BaseProfileMainPresenter<*, *, *, *, *>>, RewardDataComponent>(
    view,
    presenter,
    scrollListener
) {

    /**
     * Uses the same presenter as the badge adapter, so category taps reach it as widget clicks
     * too.
     */
    private val categoriesAdapter = RewardCategoriesAdapter(presenter)
    private val categoriesList by lazy { itemView.findViewById<RecyclerView>(R.id.categories_list) }
    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }

    /**
     * Touching categoriesList here forces its lazy lookup at construction; the strip lays out
     * horizontally in normal order.
     */
    init {
        categoriesList.adapter = categoriesAdapter
        categoriesList.layoutManager =
            LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun onWidgetClick() {
        (presenter as WidgetClick).onWidgetClick("badge", null, null)

    }

    override fun refreshState(actualData: Widget) {
        super.refreshState(actualData)
        // Expects the widget's data to be a RewardDataComponent.
        val badges = (actualData.data as RewardDataComponent).badgesData
        // Only awarded badges count: badges worth 10 (awarded), 5 (not awarded) and 20 (awarded)
        // give scores 30.
        val scores = badges
            .filter { (it[ItemComponent::class.java]?.value as Reward).isAwarded }
            .sumOf { (it[ItemComponent::class.java]?.value as Reward).scores }

        // The title is the widget name, a comma and space, then the plural points string for
        // scores, which is used both to pick the plural form and as its format argument.
        title.text = String.format(
            "%s, %s",
            actualData.name,
            itemView.context.quantityString(R.plurals.common_point_number_text, scores, scores)
        )
    }

    /**
     * Categories and badges go to separate adapters; the category strip stays empty when there is
     * only one category.
     */
    override fun setItems(items: RewardDataComponent) {
        categoriesAdapter.showCategories(items.categoriesData)
        adapter.showBadges(items.badgesData)
    }

    /**
     * Supplies the badge adapter that the base holder keeps as adapter and that setItems fills.
     */
    override fun createAdapter(): RewardsAdapter<BaseProfileMainPresenter<*, *, *, *, *>> =
        RewardsAdapter(presenter)
}
