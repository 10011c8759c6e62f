package com.elberex.message_chat.screens.main

import com.elberex.screens.ScreenArguments

/**
 * Opens the messages root on a tab (1 messages, 2 feed, 3 contacts) and optionally on a post.
 */
class MessagesArguments(
    val currentTab: Int = 1,
    val postId: Int? = null
) : ScreenArguments
