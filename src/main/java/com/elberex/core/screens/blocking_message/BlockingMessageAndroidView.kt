/*
 * Shows blocking messages one at a time in a horizontal list that the user cannot scroll by hand.
 * The presenter drives the screen: it fills the list with setData, moves to the next message with
 * toNextMessage, and slides the list in or out with showBlockMessage and hideBlockMessage. The
 * presenter must implement both click-listener interfaces that the adapter is built with.
 */
package com.elberex.core.screens.blocking_message

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.blocking_message.adapter.BlockingMessageAdapter
import com.elberex.core.screens.blocking_message.adapter.OnDeeplinkClickListener
import com.elberex.core.services.Notifier
import com.elberex.core.slideDown
import com.elberex.core.slideUp
import com.elberex.core.view.LimitedRecyclerView
import com.elberex.screens.android.screen.list.AndroidListView

class BlockingMessageAndroidView : AndroidListView<BlockingMessagePresenter, BlockingMessageAdapter>() {

    override fun bindView(view: View) {
        super.bindView(view)
        // The listener returns true, so it consumes every touch. On a move event it jumps back to
        // the first fully visible item, which stops a drag from carrying the list to another
        // message.
        list.setOnTouchListener { _, event ->

            if(event?.action == MotionEvent.ACTION_MOVE) {
                list.scrollToPosition((list.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())
            }
            true
        }
        (list as LimitedRecyclerView).setScrollEnabled(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_blocking_message_frame
    }

    override fun createLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun createAdapter(): BlockingMessageAdapter {
        // The presenter is cast to both listener types, so a presenter that lacks either interface
        // fails here with a ClassCastException.
        return BlockingMessageAdapter(presenter as OnComponentClickListener, presenter as OnDeeplinkClickListener)
    }

    override fun isTransparent(): Boolean {
        return true
    }

    fun setData(messages: List<ComponentData>) {
        adapter.setItems(messages)
    }

    fun showToastNetworkError() {
        Notifier.notify(root = root, messageId = R.string.common_internet_connect_error_alert_text, length = Notifier.Length.LONG)
    }

    fun toNextMessage() {
        val manager = list.layoutManager as LinearLayoutManager
        // For example, if item 0 is the first visible item, the list scrolls to item 1.
        val nextPosition = manager.findFirstVisibleItemPosition() + 1 
        list.smoothScrollToPosition(nextPosition)
    }

    fun hideBlockMessage() {
        list.slideDown()
    }

    fun showBlockMessage() {
        list.slideUp()
    }
}
