/*
 * Collects each emitted list of integers and passes it unchanged to the screen's analytic tracker
 * through sendIsNewMessages.
 */
package com.elberex.message_chat.screens.messages

import kotlinx.coroutines.flow.FlowCollector

internal class MessageListScreenOnCreateClosure5x1(
    private val screen: MessageListScreen,
) : FlowCollector<List<Int>> {

    override suspend fun emit(value: List<Int>) {
        screen.analyticTracker.sendIsNewMessages(value)
    }
}
