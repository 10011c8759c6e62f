/*
 * Shows one reward through RewardComponentView and, on tap, hands the Reward to the presenter
 * together with a callback. The callback takes a Boolean, stores it as the reward's isNew, drops
 * any IsNewComponent from the item and redraws this row. After onWidgetClick returns, the holder
 * tells its adapter through OnRewardClickListener.
 */
package com.elberex.core.screens.profile.progress.rewards

import android.view.View
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.screens.rewards_cmn.OnRewardClickListener
import com.elberex.core.view.RewardComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class RewardHolder<P>(
    view: View,
    presenter: P,
    val listener: OnRewardClickListener
) :
    ScreenViewHolder<ComponentData, P>(view, presenter)
    where P : Presenter<*, *, *, *>, P : WidgetClick {


    /**
     * Resolved once at construction and reused by every refreshState.
     */
    private val reward = itemView.findViewById<RewardComponentView>(R.id.reward)

    init {
        // Set once in init, the listener reads actualData when the tap happens, so it acts on
        // whichever item is bound at that moment. updateItem runs right after onWidgetClick
        // returns, whether or not the callback has run yet.
        itemView.setOnClickListener {
            (presenter as WidgetClick).onWidgetClick(
                "badge",
                null,
                actualData[ItemComponent::class.java]?.value as Reward
            ) {
                (actualData.get(ItemComponent::class.java)?.value as Reward).isNew = it as Boolean
                /*store the reported 'isNew' flag on the reward
                and remove the 'isNew' indicator if present*/
                if (actualData.data.get(IsNewComponent::class.java) != null) {
                    // Removing the component before refreshState means the redraw gets data
                    // without the new marker.
                    actualData.data.remove(IsNewComponent::class.java)
                }
                refreshState(actualData)
            }
            listener.updateItem()
        }
    }

    /**
     * Each bind passes the whole ComponentData to the view.
     */
    override fun refreshState(actualData: ComponentData) {
        reward.setMaterial(actualData)
    }
}
