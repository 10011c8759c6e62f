package com.elberex.core.services

/**
 * Receives what the push service delivers: a new push token, and each push message.
 */
interface ServiceMessageHandler {
    fun onTokenUpdate(token: String)

    fun onMessageReceived(sentTime: Long, data: Map<String, String>)
}
