/*
 * Group holder for the tests widget. It creates a TestsAdapter and fills it from each TestData. A
 * tap on the widget itself sends a "test" click with no id, while a tap on a row in TestHolder
 * passes that test's id.
 */
package com.elberex.core.screens.profile.progress.tests

import android.view.View
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.results_widget.TestData

class TestsHolder(view: View,
                  presenter: BaseProfileMainPresenter<*, *, *, *, *>,
                  scrollListener: HorizontalScrollListener.ScrollEventListener)
    : WidgetGroupHolder<TestsAdapter, TestData>(view, presenter, scrollListener) {

    override fun onWidgetClick() {
        (presenter as WidgetClick).onWidgetClick("test", null, null)
    }

    override fun createAdapter(): TestsAdapter = TestsAdapter(presenter as BaseProfileMainPresenter<*, *, *, *, *>)
    override fun setItems(items: TestData) {
        // The setter on tests triggers a full adapter refresh.
        adapter.tests = items.tests
    }
}
