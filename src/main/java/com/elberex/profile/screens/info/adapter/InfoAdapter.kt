/*
 * Lists profile Widgets, each in a ProfileItemHolder that receives the profile keys and minCount,
 * and keeps per-position expansion flags alongside the items. Setting items replaces the list and
 * resets all flags to false. Holders report expand and collapse through a callback that writes
 * into those flags.
 */
package com.elberex.profile.screens.info.adapter

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ProfileKeys
import com.elberex.core.view.results_widget.Widget
import com.elberex.profile.screens.info.InfoPresenter
import com.elberex.profile.screens.info.holder.ProfileItemHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class InfoAdapter(
    presenter: InfoPresenter,
    private val profileKeys: ProfileKeys,
    private val minCount: Int
) : ListAdapter<InfoPresenter, Widget, ScreenViewHolder<Widget, InfoPresenter>>(presenter) {

    /**
     * Holds one slot per item and is rebuilt whenever items is set, so expansion state never
     * carries over to a new list.
     */
    private lateinit var expanded: Array<Boolean?>

    var items: List<Widget> = listOf()
        set(value) {
            field = value
            expanded = Array(value.size) { false }
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: InfoPresenter
    ): ScreenViewHolder<Widget, InfoPresenter> {
        return ProfileItemHolder(
            view = inflateView(parent, R.layout.item_profile_data),
            presenter = presenter,
            profileKeys = profileKeys,
            minCount = minCount
        ) { position: Int, isExpanded: Boolean ->
            if (position in expanded.indices) expanded[position] = isExpanded
        }
    }

    override fun getItem(position: Int): Widget {
        return items[position]
    }

    override fun getItemViewType(position: Int): Int {
        // The widget id serves as the view type, so widgets with different ids do not share
        // recycled holders, although onCreateViewHolder builds the same holder for every type.
        return items[position].id
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
