/*
 * Feeds KeyValue items into FormHolder rows inflated from item_form_employee. The items property
 * is the only data source, and setting it refreshes the whole list.
 */
package com.elberex.core.screens.profile.dataMyTeam

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.api.KeyValue
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.screens.android.screen.list.ListAdapter

class FormsAdapter(presenter: BaseProfileMainPresenter<*, *, *, *, *>) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, KeyValue, FormHolder>(presenter) {
    /**
     * Callers page the list by assigning a new list, full or sliced; each assignment redraws every
     * row.
     */
    var items: List<KeyValue> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): KeyValue {
        return items[position]
    }

    /**
     * The presenter is handed to each holder so its taps reach the same presenter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: BaseProfileMainPresenter<*, *, *, *, *>): FormHolder {
        return FormHolder(inflateView(parent, R.layout.item_form_employee), presenter)
    }
}
