/*
 * Turns off the swipe-to-refresh layout while a horizontal scroll is running and turns it back on
 * when the scroll finishes. A sideways gesture therefore cannot also start a refresh.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.core.view.HorizontalScrollListener
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

class MessageListScreenOnCreateHorizontalScrollClosure(
    private val refresh: SwipyRefreshLayout,
) : HorizontalScrollListener.ScrollEventListener {

    override fun onStartScrolling() {
        super.onStartScrolling()
        refresh.isEnabled = false
    }

    override fun onFinishScroll() {
        super.onFinishScroll()
        refresh.isEnabled = true
    }
}
