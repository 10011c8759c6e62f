/*
 * Shows the badges of a RewardDataComponent as a list, with one RewardsItemHolder per badge. The
 * item count and binding both read items.badgesData, so a missing component or badge list simply
 * yields an empty list.
 */
package com.elberex.profile.screens.dashboard.adapter.rewards

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.profile.R
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHorizontalAdapter
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

class RewardsAdapter(
    val clickListener: DashboardAdapter.WidgetClickListener
) : CommonWidgetHorizontalAdapter<RewardDataComponent, ComponentData>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonWidgetHolder<ComponentData> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_reward_component, parent, false)
        return RewardsItemHolder(
            view = view,
            clickListener = clickListener,
            callback = { notifyDataSetChanged() }
        )
    }

    override fun getItemCount(): Int {
        // A null component or null badge list gives zero rows, so onBindViewHolder is never asked
        // for a position.
        return items?.badgesData?.size ?: 0
    }

    override fun onBindViewHolder(holder: CommonWidgetHolder<ComponentData>, position: Int) {
        // A null badge list or a null entry leaves the holder unbound instead of failing.
        items?.badgesData?.get(position)?.let {
            holder.onBind(it)
        }
    }
}
