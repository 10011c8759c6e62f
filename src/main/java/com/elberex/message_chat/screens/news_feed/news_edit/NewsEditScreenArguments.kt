package com.elberex.message_chat.screens.news_feed.news_edit

import com.elberex.screens.ScreenArguments

/**
 * The feed post to edit and its position in the feed list.
 */
class NewsEditScreenArguments(
    val itemId: Int,
    val position: Int
) : ScreenArguments
