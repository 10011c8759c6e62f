/*
 * Updates the plans collapse label and the view held by plansBtnAdapter from the plans adapter's
 * state; nothing changes but the label's visibility when the adapter reports no more items.
 */
package com.elberex.events.screens.home.list

import android.view.View
import android.widget.TextView
import com.elberex.common.view.OneViewAdapter
import com.elberex.events.R

internal class EventsListScreenOnCreatePlansTitleViewClosure1x1(
        private val plansAdapter: EventListAdapter,
        private val collapseBtn: TextView,
        private val screen: EventsListScreen,
        private val plansBtnAdapter: OneViewAdapter,
        private val plansLoadButtonsView: View
) : () -> Unit {
    override fun invoke() {
        if (plansAdapter.hasMoreItems()) {
            // Collapsed shows the show-all label and sets no view. Expanded hides the label and
            // hands plansLoadButtonsView to plansBtnAdapter.
            if (plansAdapter.isCollapsed) {
                collapseBtn.text = screen.context.getText(R.string.common_show_all_text)
                collapseBtn.visibility = View.VISIBLE
                plansBtnAdapter.setView(null)
            } else {
                collapseBtn.text = screen.context.getText(R.string.common_roll_up_button)
                collapseBtn.visibility = View.GONE
                plansBtnAdapter.setView(plansLoadButtonsView)
            }
        } else collapseBtn.visibility = View.GONE
    }
}
