/*
 * Lists KeyValue rows, each shown in a FormHolder inflated from item_form and wired to the
 * presenter.
 */
package com.elberex.profile.screens.info.adapter

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.api.KeyValue
import com.elberex.profile.screens.info.InfoPresenter
import com.elberex.screens.android.screen.list.ListAdapter

class FormsAdapter(presenter: InfoPresenter) :
    ListAdapter<InfoPresenter, KeyValue, FormHolder>(presenter) {

    var items: List<KeyValue> = listOf()
        set(value) {
            // Swapping the list triggers a full redraw with no diffing, so every row rebinds even
            // when only one entry changed.
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun getItem(position: Int): KeyValue = items[position]

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: InfoPresenter
    ): FormHolder {
        return FormHolder(inflateView(parent, R.layout.item_form), presenter)
    }

}
