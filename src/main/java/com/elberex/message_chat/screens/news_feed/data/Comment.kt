package com.elberex.message_chat.screens.news_feed.data

/**
 * A comment on a post.
 */
class Comment(
    val id: Int,
    val createdAt: Long,
    val owner: Owner,
    val body: CommentBody
)
