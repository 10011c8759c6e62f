/*
 * A dashboard card that shows a title above a horizontal list of team members. The
 * WidgetGroupHolder base provides titleTv, the adapter and both listeners. createAdapter returns a
 * MyTeamAdapter that shares this card's click listener, and binding passes each MyTeamData to that
 * adapter.
 */
package com.elberex.profile.screens.dashboard.adapter.myteam

import android.view.View
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.results_widget.MyTeamData
import com.elberex.core.view.results_widget.User
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHorizontalAdapter
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter
import com.elberex.profile.screens.dashboard.adapter.WidgetGroupHolder

internal class MyTeamWidgetHolder(
        view: View,
        clickListener: DashboardAdapter.WidgetClickListener,
        val scrollListener: HorizontalScrollListener.ScrollEventListener

):
        WidgetGroupHolder<MyTeamData, User>(view, clickListener, scrollListener) {

    override fun onWidgetClick() {
        // A tap on the card sends "team" with no id. A tap on a row inside the list sends the
        // user's id instead.
        clickListener.onWidgetClick("team", null, null)
    }

    /**
     * The title is set for any widget data. If the data is not MyTeamData, the cast gives null and
     * the list keeps its previous items.
     */
    override fun onBind(actualData: WidgetData, title: String) {
        super.onBind(actualData, title)
        titleTv.text = title
        (actualData as? MyTeamData)?.let { data -> setItems(data) }
    }

    override fun setItems(items: MyTeamData) {
        adapter.setData(items)
    }

    override fun createAdapter(): MyTeamAdapter {
        return MyTeamAdapter(clickListener)
    }
}
