/*
 * Binds the profile's my-team widget. setItems hands the users of MyTeamData to a
 * MyTeamWidgetAdapter, and a tap on the widget asks the presenter to open the team section with no
 * user id.
 */
package com.elberex.core.screens.profile.progress.my_team

import android.view.View
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.screens.profile.progress.my_team.adapter.MyTeamWidgetAdapter
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.results_widget.MyTeamData

class MyTeamHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
    val isTablet: Boolean,
    scrollListener: HorizontalScrollListener.ScrollEventListener
) : WidgetGroupHolder<MyTeamWidgetAdapter, MyTeamData>(view, presenter, scrollListener) {

    /**
     * The presenter must also implement WidgetClick, or this cast throws ClassCastException.
     */
    override fun onWidgetClick() {
        (presenter as WidgetClick).onWidgetClick("team", null, null)
    }

    override fun setItems(items: MyTeamData) {
        adapter.data = items.users
    }

    override fun createAdapter() = MyTeamWidgetAdapter(
        presenter as BaseProfileMainPresenter<*, *, *, *, *>,
        isTablet
    )
}
