/*
 * Query listener that runs searchQueryRunnable 100 ms after the last text change.
 */
package com.elberex.events.screens.home.list

import androidx.appcompat.widget.SearchView
import com.elberex.core.view.CustomSearchView

class EventsListScreenUpdateToolbarClosure2 internal constructor(
        private val searchView: CustomSearchView,
        private val searchQueryRunnable: Runnable
) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false leaves submit handling to the SearchView's default behavior.
        return false
    }

    // Debounces the search query while typing
    override fun onQueryTextChange(newText: String): Boolean {
        // Removing the pending post restarts the wait, so only the final keystroke's run fires.
        searchView.removeCallbacks(searchQueryRunnable)
        searchView.postDelayed(searchQueryRunnable, 100)
        return true
    }
}
