/*
 * Forwards RecyclerView scroll-state changes to the callback but drops any repeat of the last
 * state reported.
 */
package com.elberex.core.view

import androidx.recyclerview.widget.RecyclerView

class OnScrollStateChangedListener(private val block: (RecyclerView, newState: Int) -> Unit) : RecyclerView.OnScrollListener() {
    /**
     * -1 matches no RecyclerView scroll state, so the first state reported always reaches the
     * callback.
     */
    private var prevState = -1

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != prevState) {
            prevState = newState
            block(recyclerView, newState)
        }
    }
}
