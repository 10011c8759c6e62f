/*
 * Binds one reward category to a RewardsCategoryView and reports taps on the row to the presenter
 * as a widget click. The presenter must implement WidgetClick as well as Presenter, which is what
 * lets the click handler cast it.
 */
package com.elberex.core.screens.profile.progress.rewards

import android.view.View
import com.elberex.core.R
import com.elberex.core.data.Category
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ItemComponent
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.view.RewardsCategoryView
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class CategoryHolder<P>(view: View, presenter: P) :
    ScreenViewHolder<ComponentData, P>(view, presenter)
    where P : Presenter<*, *, *, *>, P : WidgetClick {
    /**
     * Looked up lazily on the first refreshState, then reused for every later bind of this holder.
     */
    private val rewardCategoryView by lazy { itemView.findViewById<RewardsCategoryView>(R.id.reward_category_view) }
    override fun refreshState(actualData: ComponentData) {
        rewardCategoryView.setData(actualData)
        // The listener is replaced on each bind, so a tap sends "badge" and -1 together with the
        // Category held in the ItemComponent of the item bound at that moment.
        itemView.setOnClickListener {
            (presenter as WidgetClick).onWidgetClick(
                "badge",
                -1,
                actualData[ItemComponent::class.java]?.value as Category
            )
        }

    }
}
