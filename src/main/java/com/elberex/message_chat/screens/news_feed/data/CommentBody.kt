package com.elberex.message_chat.screens.news_feed.data

/**
 * The text of a comment; also the body sent to add one.
 */
class CommentBody(
    val message: String
)
