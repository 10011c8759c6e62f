/*
 * Adapts a list of Widget items to ProfileActionHolder rows inflated from item_profile_action.
 * Assigning items swaps the whole list and redraws every row.
 */
package com.elberex.core.screens.profile.dataMain

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class ProfileMainDataAdapter(presenter:
                             BaseProfileMainPresenter<*,*,*,*,*>) : ListAdapter<BaseProfileMainPresenter<*,*,*,*,*>, Widget, ScreenViewHolder<Widget, BaseProfileMainPresenter<*,*,*,*,*>>>(presenter) {
    /**
     * Any assignment, even of the same list, triggers a full notifyDataSetChanged.
     */
    var items: List<Widget> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The view type argument is ignored, so every row becomes a ProfileActionHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: BaseProfileMainPresenter<*,*,*,*,*>): ProfileActionHolder {
        return ProfileActionHolder(inflateView(parent, R.layout.item_profile_action), presenter)
    }

    override fun getItem(position: Int): Widget {
        return items[position]
    }

    /**
     * The widget id serves as the view type, though creation does not branch on it.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].id
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
