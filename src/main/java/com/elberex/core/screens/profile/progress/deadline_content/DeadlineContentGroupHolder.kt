/*
 * Deadline variant of the strip holder. It plugs DeadlineContentAdapter into the base class and
 * reports title taps to the presenter.
 */
package com.elberex.core.screens.profile.progress.deadline_content

import android.view.View
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.results_widget.WidgetListComponentData

class DeadlineContentGroupHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
    scrollListener: HorizontalScrollListener.ScrollEventListener
) : WidgetGroupHolder<DeadlineContentAdapter, WidgetListComponentData>(view, presenter, scrollListener) {

    override fun setItems(items: WidgetListComponentData) {
        // The payload is itself the component list, and assigning it makes the adapter rebind
        // fully.
        adapter.data = items
    }

    override fun createAdapter(): DeadlineContentAdapter {
        return DeadlineContentAdapter(presenter)
    }

    /**
     * The presenter must implement WidgetClick or the cast throws. A title tap sends no id, only
     * the whole widget.
     */
    override fun onWidgetClick() {
        (presenter as WidgetClick).onWidgetClick("entities_with_passing_date", null, actualData)
    }
}
