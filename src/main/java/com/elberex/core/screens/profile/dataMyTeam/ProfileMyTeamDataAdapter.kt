/*
 * Feeds a list of Widget items into a screen list, building a last-activity holder for items whose
 * id is 14 and an expandable profile item holder for every other id. The items setter rebuilds a
 * per-position expanded array, and the holder's callback writes each toggle back into that array.
 * onBindViewHolder restores the stored flag before the base bind, so a recycled holder shows the
 * state of its new position.
 */
package com.elberex.core.screens.profile.dataMyTeam

import android.annotation.SuppressLint
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ProfileKeys
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class ProfileMyTeamDataAdapter(
        presenter: BaseProfileMainPresenter<*, *, *, *, *>,
        private val profileKeys: ProfileKeys,
        private val minCount: Int
) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, Widget, ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>>(presenter) {

    /**
     * The initial empty list goes straight into the field, bypassing the setter, so expanded stays
     * uninitialized until items is first assigned; with zero items nothing is bound, so it is
     * never read.
     */
    var items: List<Widget> = mutableListOf()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // Every new list starts fully collapsed and the array length always matches items,
            // e.g. assigning three widgets gives [false, false, false].
            expanded = Array(value.size) { false }
            notifyDataSetChanged()
        }

    // Expanded state of each item, indexed by position
    private lateinit var expanded: Array<Boolean>

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: BaseProfileMainPresenter<*, *, *, *, *>): ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>> {
        when (type) {
            14 -> {
                return LastActivityHolder(inflateView(parent, R.layout.item_widget_last_activity), presenter)
            }
            else -> {
                // The bounds check drops toggles for positions outside the current array, such as
                // an index reported after a shorter list replaced the old one.
                return ProfileItemHolder(inflateView(parent, R.layout.item_profile_data), presenter, profileKeys, minCount) { index, isExpanded ->
                    if (index in expanded.indices) expanded[index] = isExpanded
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>, position: Int) {
        if (holder is ProfileItemHolder) {
            holder.isExpanded = expanded[position]
        }
        super.onBindViewHolder(holder, position)
    }

    override fun getItem(position: Int): Widget = items[position]

    /**
     * The widget's id doubles as the view type, so id 14 selects LastActivityHolder and any other
     * id selects ProfileItemHolder.
     */
    override fun getItemViewType(position: Int): Int = items[position].id

    override fun getItemCount(): Int = items.size
}
