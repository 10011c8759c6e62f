package com.elberex.event.listener

import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.navigation.BlockingMessageShowListener

/**
 * Opens the blocking message screen when the server reports a blocking message.
 */
class BlockingMessageEventListener(private val listener: BlockingMessageShowListener) : AppEventListener {
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.ShowBlockingMessage) {
            listener.startBlockingMessageScreen()
        }
    }
}
