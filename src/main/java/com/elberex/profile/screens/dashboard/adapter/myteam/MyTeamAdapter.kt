/*
 * Fills a horizontal list with the users of one MyTeamData. Each row is inflated from
 * item_myteam_user and wrapped in a MyTeamItemHolder that shares this adapter's click listener,
 * and binding hands that holder the User at the row's position.
 */
package com.elberex.profile.screens.dashboard.adapter.myteam

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.view.results_widget.MyTeamData
import com.elberex.core.view.results_widget.User
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHorizontalAdapter
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

internal class MyTeamAdapter(
        val clickListener: DashboardAdapter.WidgetClickListener
): CommonWidgetHorizontalAdapter<MyTeamData, User>() {

    override fun getItemCount(): Int {
        // The count is 0 when the data or its user list is null, so the list shows no rows until
        // data with users arrives.
        return items?.users?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonWidgetHolder<User> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_myteam_user, parent, false)
        return MyTeamItemHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: CommonWidgetHolder<User>, position: Int) {
        // A null entry leaves the holder unbound, so it keeps whatever it last showed.
        val data =items?.users?.get(position)
        if(data != null){
            holder.onBind(data)
        }
    }
}
