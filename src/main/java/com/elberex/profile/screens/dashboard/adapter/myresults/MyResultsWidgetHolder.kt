/*
 * Heads the results row of the dashboard. It gives the WidgetList to a MyResultsAdapter and adds
 * an overall pass percentage to the title sent to WidgetGroupHolder. onBind sums the counts of
 * every entry and formats them into that suffix before calling super.onBind. A header click
 * reports "results" with no data, while item cards send their entry.
 */
package com.elberex.profile.screens.dashboard.adapter.myresults

import android.view.View
import com.elberex.core.R
import com.elberex.core.string
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter
import com.elberex.profile.screens.dashboard.adapter.WidgetGroupHolder

class MyResultsWidgetHolder(
    view: View,
    clickListener: DashboardAdapter.WidgetClickListener,
    val scrollListener: HorizontalScrollListener.ScrollEventListener
) : WidgetGroupHolder<WidgetList<ResultData>, ResultData>(view, clickListener, scrollListener) {

    override fun onWidgetClick() {
        clickListener.onWidgetClick("results", null, null)
    }

    override fun setItems(items: WidgetList<ResultData>) {
        adapter.setData(items)
    }

    override fun onBind(actualData: WidgetData, title: String) {
        // The safe cast checks only for WidgetList, since the element type is erased. If
        // actualData is something else, the adapter keeps its old data and all sums stay 0, giving
        // 0%.
        val items = actualData as? WidgetList<ResultData>
        var failed = 0
        var approved = 0
        var participated = 0
        var assigned = 0

        if (items != null){
            setItems(items)
        }

        items?.forEach {
            failed += it.amount.fail
            approved += it.amount.success
            participated += it.amount.participated
            assigned += it.amount.notStarted
        }

        // The total is the sum of the four counts, not amount.total as on the item cards, and
        // participated is included for every type. For example, fail 1, success 3, participated 2
        // and notStarted 4 give total 10 and 30%.
        val total = failed + approved + participated + assigned

        super.onBind(actualData, title + ", " + itemView.context.string(
            R.string.myresults_section_pass_percentage_total_text,
            approved, total, if (total == 0) 0 else approved * 100 / total
        ))
    }

    /**
     * The adapter receives the same clickListener, so item cards and the header report to one
     * listener.
     */
    override fun createAdapter(): MyResultsAdapter {
        return MyResultsAdapter(clickListener)
    }
}
