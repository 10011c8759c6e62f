package com.elberex.message_chat.screens.news_feed.data

import com.elberex.commonresources.data.api.Image

/**
 * The author of a post or comment.
 */
class Owner(
    val id: Int,
    val name: String,
    val avatar: Image? = null
)
