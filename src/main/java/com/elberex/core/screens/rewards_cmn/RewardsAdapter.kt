/*
 * Generic adapter for reward entries. The presenter must be both a ListPresenter and an
 * OnRewardClickListener. Each RewardsViewHolder receives that presenter, the time handler and the
 * three display flags. setItems replaces the whole list, and removeItem drops a single reward by
 * its id.
 */
package com.elberex.core.screens.rewards_cmn

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.Reward
import com.elberex.core.services.time.TimeHandler
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ListPresenter

class RewardsAdapter<P>(presenter: P,
                        private val timeHandler: TimeHandler,
                        private val showComment: Boolean,
                        private val showScores: Boolean,
                        private val showDate: Boolean)
    : ListAdapter<P, ComponentData, RewardsViewHolder<P>?>(presenter) where P : ListPresenter<*, *, *, *>, P: OnRewardClickListener {

    /**
     * The adapter keeps its own list, so later changes to the caller's list do not reach it.
     */
    private val items = ArrayList<ComponentData>()

    override fun onCreateViewHolder(group: ViewGroup, i: Int, presenter: P): RewardsViewHolder<P>? =
            RewardsViewHolder(inflateView(group, R.layout.item_reward), getPresenter(), timeHandler, showComment, showScores, showDate)

    override fun getItem(position: Int): ComponentData = items[position]
    override fun getItemCount(): Int = items.count()

    fun setItems(items: List<ComponentData>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun removeItem(reward: Reward) {
        // Entries are matched on the id of their IdComponent. An entry without one yields null and
        // never matches, and only the first match is removed.
        val index = items.indexOfFirst { item ->
            val data = item[IdComponent::class.java]
            return@indexOfFirst data?.id == reward.id
        }
        // An unknown reward leaves the list untouched; a match is removed and reported as a
        // single-item removal instead of a full refresh.
        if(index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }
}
