/*
 * Binds a header entry by copying the title and description of its TitleDescriptionComponent into
 * two text views, which are looked up lazily on first bind and reused afterwards.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import android.view.View
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class RewardCategoryHeaderViewHolder(
        view: View
) : ScreenViewHolder<ComponentData, EmptyPresenter>(view, emptyPresenter) {

    private val title: TextView by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val description: TextView by lazy { itemView.findViewById<TextView>(R.id.description) }

    override fun refreshState(actualData: ComponentData) {
        // If the entry has no TitleDescriptionComponent, the as? cast yields null and both text
        // views are set to null text.
        val component = actualData.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent
        description.text = component?.description
        title.text = component?.title
    }

}
