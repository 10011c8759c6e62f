/*
 * Shows the events title view in its one-view adapter when the count is positive, and clears it
 * with null for zero or negative counts.
 */
package com.elberex.events.screens.home.list

import android.view.View
import com.elberex.common.view.OneViewAdapter

internal class EventsListScreenOnCreateClosure3(
    private val eventTitleAdapter: OneViewAdapter,
    private val eventsTitleView: View
) : (Int) -> Unit {

    override fun invoke(count: Int) {
        if (count > 0) eventTitleAdapter.setView(eventsTitleView) else eventTitleAdapter.setView(null)
    }
}
