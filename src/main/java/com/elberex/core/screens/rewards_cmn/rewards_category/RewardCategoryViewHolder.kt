/*
 * Binds one reward cell by passing its whole component data to the reward view, and reports clicks
 * on the cell to the listener.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import android.view.View

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.RewardComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

class RewardCategoryViewHolder(
        view: View,
        val listener: OnComponentClickListener
): ScreenViewHolder<ComponentData, EmptyPresenter>(view, emptyPresenter) {

    private val reward: RewardComponentView by lazy { itemView.findViewById<RewardComponentView>(R.id.reward) }

    init {
        // The click listener is registered once per holder. actualData is read when the click
        // happens, so the listener gets whatever entry is bound at that moment.
        itemView.setOnClickListener {
            listener.onClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        reward.setMaterial(actualData)
    }

}
