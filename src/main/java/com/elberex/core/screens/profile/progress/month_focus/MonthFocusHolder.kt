/*
 * Places the month focus row in the profile progress widget group. The base holder gets a
 * MonthFocusAdapter from createAdapter, and setItems replaces that adapter's items, which redraws
 * the list. Unlike the learning program group, it passes no scroll listener to the base class.
 */
package com.elberex.core.screens.profile.progress.month_focus

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.screens.profile.progress.month_focus.adapter.MonthFocusAdapter
import com.elberex.core.view.results_widget.WidgetListComponentData

class MonthFocusHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : WidgetGroupHolder<MonthFocusAdapter, WidgetListComponentData>(view, presenter) {

    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }

    override fun onWidgetClick() {
    }

    init {
        // Removes every compound drawable, so the title shows text only.
        title.setCompoundDrawables(null, null, null,null)
    }

    override fun setItems(items: WidgetListComponentData) {
        adapter.items = items
    }

    override fun createAdapter(): MonthFocusAdapter = MonthFocusAdapter(presenter)

}
