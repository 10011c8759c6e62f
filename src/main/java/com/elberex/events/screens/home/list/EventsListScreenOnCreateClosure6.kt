/*
 * Switches between the empty view and the list. It first applies any empty state held in the
 * shared atomic reference, then shows the list only when the two adapters together hold items.
 */
package com.elberex.events.screens.home.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.EmptyFrameView
import java.util.concurrent.atomic.AtomicReference

internal class EventsListScreenOnCreateClosure6(
    private val emptyView: EmptyFrameView,
    private val emptyState: AtomicReference<EmptyFrameView.State?>,
    private val eventAdapter: EventListAdapter,
    private val plansAdapter: EventListAdapter,
    private val list: RecyclerView
) : () -> Unit {

    override fun invoke() {
        // A null reference leaves the empty view's current state as it is; only the state is set
        // here, not the visibility.
        emptyState.get()?.let { emptyView.setState(it) }

        // The sum of both counts decides, so one non-empty adapter is enough: 0 events and 3 plans
        // gives 3 and shows the list.
        if (eventAdapter.itemCount + plansAdapter.itemCount > 0) {
            emptyView.visibility = View.GONE
            list.visibility = View.VISIBLE
        } else {
            list.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        }
    }
}
