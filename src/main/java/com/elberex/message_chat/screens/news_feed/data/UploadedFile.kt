package com.elberex.message_chat.screens.news_feed.data

/**
 * A file of a post (image or document): its address and size in bytes. The upload calls answer
 * with one.
 */
class UploadedFile(
    val url: String,
    val size: Long = 0
)
