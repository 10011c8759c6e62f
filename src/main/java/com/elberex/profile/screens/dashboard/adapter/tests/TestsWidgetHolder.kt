/*
 * Dashboard widget group for tests. createAdapter supplies a TestsAdapter that shares this
 * holder's click listener, and onBind passes the bound TestData to that adapter so the inner list
 * shows each test.
 */
package com.elberex.profile.screens.dashboard.adapter.tests

import android.view.View
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.results_widget.Test
import com.elberex.core.view.results_widget.TestData
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter
import com.elberex.profile.screens.dashboard.adapter.WidgetGroupHolder

class TestsWidgetHolder(
    view: View,
    clickListener: DashboardAdapter.WidgetClickListener,
    scrollListener: HorizontalScrollListener.ScrollEventListener
) : WidgetGroupHolder<TestData, Test>(view, clickListener, scrollListener) {

    /**
     * A tap on the widget itself sends "test" with no id, while a card tap carries the test's id.
     */
    override fun onWidgetClick() {
        clickListener.onWidgetClick("test", null, null)
    }

    override fun setItems(items: TestData) {
        adapter.setData(items)
    }

    override fun createAdapter(): TestsAdapter {
        return TestsAdapter(clickListener)
    }

    /**
     * Data of any other WidgetData type is ignored after the base bind, so the list keeps its
     * previous items.
     */
    override fun onBind(actualData: WidgetData, title: String) {
        super.onBind(actualData, title)
        (actualData as? TestData)?.let {
            setItems(it)
        }
    }

}
