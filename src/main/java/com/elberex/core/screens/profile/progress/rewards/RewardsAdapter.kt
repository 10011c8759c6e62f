/*
 * Lists reward badges for the rewards widget, one RewardHolder per item, and serves as the
 * OnRewardClickListener those holders call after a tap. showBadges replaces the whole list, while
 * updateItem only redraws it without changing its contents.
 */
package com.elberex.core.screens.profile.progress.rewards

import android.annotation.SuppressLint
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.screens.rewards_cmn.OnRewardClickListener
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class RewardsAdapter<P>(presenter: P) :
    ListAdapter<P, ComponentData, ScreenViewHolder<ComponentData, P>>(presenter),
    OnRewardClickListener
    where P : Presenter<*, *, *, *>, P : WidgetClick {
    // Private list behind getItem and getItemCount; only showBadges changes it.
    private val items: MutableList<ComponentData> = mutableListOf()

    // Called by a RewardHolder after a tap; it rebinds all rows, not just the tapped one.
    override fun updateItem() {
        notifyDataSetChanged()
    }


    @SuppressLint("NotifyDataSetChanged")
    fun showBadges(list: List<ComponentData>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: P,
    ): RewardHolder<P> {
        // Passing this as the listener routes each holder's updateItem call back to this adapter.
        return RewardHolder(
            inflateView(parent, R.layout.item_reward_component),
            presenter,
            this
        )
    }

    override fun getItem(position: Int): ComponentData = items[position]

    override fun getItemCount(): Int = items.size
}
