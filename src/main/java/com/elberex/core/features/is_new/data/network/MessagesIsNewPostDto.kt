/*
 * Request body listing the message ids sent to messages/clear-is-new.
 */
package com.elberex.core.features.is_new.data.network

class MessagesIsNewPostDto(
    val messages: List<Int>
)
