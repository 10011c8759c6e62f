package com.elberex.message_chat.screens.news_feed.data

/**
 * One post of the news feed as the server sends it.
 */
class NewsItem(
    val id: Int,
    val owner: Owner,
    val body: NewsBody,
    val isNew: Boolean = false,
    val createdAt: Long = 0,
    val updatedAt: Long? = null,
    val editedAt: Long? = null,
    val views: Int = 0,
    val likes: Int = 0,
    val isLiked: Boolean = false,
    val comments: Int = 0,
    val newComments: Int = 0
)
