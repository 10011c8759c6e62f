package com.elberex.message_chat.screens.news_feed.data

import com.elberex.core.data.api.Pagination

/**
 * One page of the news feed.
 */
class News(
    val meta: Pagination,
    val news: List<NewsItem>
)
