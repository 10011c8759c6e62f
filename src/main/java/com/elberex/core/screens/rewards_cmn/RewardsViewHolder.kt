/*
 * Holds the views of one reward row and reports taps on that row to the presenter. The child views
 * are looked up once, when the holder is built, and the time handler and three display flags are
 * kept as fields. A click sends the adapter position and the Reward stored in the row's
 * ComponentData to the presenter.
 */
package com.elberex.core.screens.rewards_cmn

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.view.BadgeView
import com.elberex.core.view.image.ElberexImageView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * P must be both a list presenter and an OnRewardClickListener, so the click handler can call
 * onRewardItemClick on the same object the base holder stores.
 */
class RewardsViewHolder<P>(itemView: View, presenter: P,
                           private val timeHandler: TimeHandler,
                           private val showComment: Boolean,
                           private val showScores: Boolean,
                           private val showDate: Boolean) : ScreenViewHolder<ComponentData, P>(itemView, presenter)
where P : ListPresenter<*, *, *, *>,
      P : OnRewardClickListener {

    private val image = Image()

    private val lockedReward = itemView.findViewById<ImageView>(R.id.locked_reward)
    private val icon = itemView.findViewById<ElberexImageView>(R.id.icon)
    private val label = itemView.findViewById<TextView>(R.id.text)
    private val universalText = itemView.findViewById<TextView>(R.id.universal_text)
    private val isNew = itemView.findViewById<BadgeView>(R.id.badge)
    private val comment = itemView.findViewById<View>(R.id.comment)

    init {
        itemView.setOnClickListener {
            // The row's data must map ItemComponent to a component whose value is a Reward;
            // otherwise the non-null cast throws when the row is tapped.
            this.presenter.onRewardItemClick(adapterPosition, (actualData.data[ItemComponent::class.java] as? ItemComponent)?.value as Reward)
        }
    }

    override fun refreshState(item: ComponentData) {
    }
}
