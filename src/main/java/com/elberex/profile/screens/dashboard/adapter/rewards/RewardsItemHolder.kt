/*
 * Binds one badge to a RewardComponentView and handles taps on it. A tap sends the bound Reward
 * and a callback to the dashboard listener. When that callback is invoked with a Boolean, it
 * stores the value in the reward's isNew flag, drops any IsNewComponent from the data, and rebinds
 * this holder. The adapter's callback then runs right after the listener call returns.
 */
package com.elberex.profile.screens.dashboard.adapter.rewards

import android.view.View
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.view.RewardComponentView
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

class RewardsItemHolder(
    view: View,
    val clickListener: DashboardAdapter.WidgetClickListener,
    val callback: () -> Unit
) : CommonWidgetHolder<ComponentData>(view) {

    private val reward: RewardComponentView = itemView.findViewById(R.id.reward)

    override fun onBind(actualData: ComponentData) {
        super.onBind(actualData)
        reward.setMaterial(actualData)
    }

    /**
     * The listener is set once. It reads actualData at click time, so the same handler serves each
     * item this holder is later bound to.
     */
    init {
        itemView.setOnClickListener {
            clickListener.onWidgetClick(
                "badge",
                null,
                ((actualData?.data?.get(ItemComponent::class.java) as? ItemComponent)?.value as Reward),
                { isNew ->
                    ((actualData?.data?.get(ItemComponent::class.java) as? ItemComponent)?.value as Reward)
                        .isNew = isNew as Boolean
                    // The component is only removed when present, so a badge that is already seen
                    // is left unchanged.
                    if ((actualData?.data?.get(IsNewComponent::class.java) as? IsNewComponent) != null) {
                        actualData?.data?.remove(IsNewComponent::class.java)
                    }
                    // Rebinding redraws the view from the changed data, so the new-badge state
                    // shown matches the flag that was just set.
                    actualData?.let { onBind(it) }
                }
            )
            // This runs as soon as onWidgetClick returns, whether or not the isNew callback has
            // been called yet.
            callback()
        }
    }
}
