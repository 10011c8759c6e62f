/*
 * Sets the visibility of the show-more and hide buttons from the plans adapter's collapsed and
 * last-page flags, and re-enables show-more.
 */
package com.elberex.events.screens.home.list

import android.view.View
import com.elberex.core.view.ElberexButtonView

internal class EventsListScreenOnCreatePlansLoadButtonsViewClosure1x1(
        private val showMoreBtn: ElberexButtonView,
        private val plansAdapter: EventListAdapter,
        private val hideBtn: ElberexButtonView
) : () -> Unit {
    override fun invoke() {
        showMoreBtn.isEnabled = true
        // Collapsed hides both buttons. Expanded shows hide, and shows show-more only while
        // isLastPage is false.
        if (plansAdapter.isCollapsed) {
            showMoreBtn.visibility = View.GONE
            hideBtn.visibility = View.GONE
        } else {
            hideBtn.visibility = View.VISIBLE
            if (plansAdapter.isLastPage) showMoreBtn.visibility = View.GONE
            else showMoreBtn.visibility = View.VISIBLE
        }

    }
}
