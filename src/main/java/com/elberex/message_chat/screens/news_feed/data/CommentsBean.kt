package com.elberex.message_chat.screens.news_feed.data

import com.elberex.core.data.api.Pagination

/**
 * One page of a post's comments.
 */
class CommentsBean(
    val meta: Pagination,
    val comments: List<Comment>
)
