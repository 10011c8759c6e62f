/*
 * Binds the results widget group to a MyResultsAdapter built for the same presenter. Each setItems
 * call replaces the adapter's list, which redraws all rows. A click on the widget as a whole
 * reports results to the presenter with both extra arguments null.
 */
package com.elberex.core.view.results_widget.holders

import android.view.View
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.core.view.results_widget.adapter.MyResultsAdapter

open class MyResultsHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
    scrollListener: HorizontalScrollListener.ScrollEventListener
):
    WidgetGroupHolder<MyResultsAdapter, WidgetList<ResultData>>(view, presenter, scrollListener) {

    override fun onWidgetClick() {
        presenter.onWidgetClick("results", null, null)
    }

    override fun setItems(items: WidgetList<ResultData>) {
        adapter.items = items
    }

    override fun createAdapter() = MyResultsAdapter(presenter)
}
