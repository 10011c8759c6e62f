/*
 * Feeds an array of User items into a list whose rows are MyTeamItemHolder views built from the
 * item_myteam_user layout. Each row gets the presenter passed to the constructor, and assigning
 * new data redraws the whole list.
 */
package com.elberex.core.screens.profile.progress.my_team.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.my_team.MyTeamItemHolder
import com.elberex.core.view.results_widget.User
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MyTeamWidgetAdapter(presenter: BaseProfileMainPresenter<*, *, *, *, *>, val isTablet: Boolean) :
    ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, User, ScreenViewHolder<User, BaseProfileMainPresenter<*, *, *, *, *>>>(presenter) {

    /**
     * Starts empty, so getItemCount returns 0 before the first assignment; every assignment, even
     * of the same array, triggers a full rebind through notifyDataSetChanged.
     */
    var data: Array<User> = arrayOf()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = data.size

    /**
     * Indexes the current array directly, so position must be below data.size.
     */
    override fun getItem(position: Int): User = data[position]

    /**
     * The type argument is ignored: every row uses the same layout and holder class.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup?,
        type: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ): ScreenViewHolder<User, BaseProfileMainPresenter<*, *, *, *, *>> =
        inflateView(parent, R.layout.item_myteam_user).let { MyTeamItemHolder(it, presenter) }

}
