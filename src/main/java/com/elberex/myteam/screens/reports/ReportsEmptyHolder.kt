package com.elberex.myteam.screens.reports

import android.view.View
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/** The row a report shows when it has no data; its layout says it all. */
class ReportsEmptyHolder(val view: View) : ExpandableViewHolder<Presenter<*, *, *, *>>(
    view,
    emptyPresenter
) {
    override fun refreshState(actualData: Any?) {
    }
}
