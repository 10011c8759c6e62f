package com.elberex.message_chat.screens.news_feed.data

/**
 * One answer of a survey with its vote count; isChoosen marks the current user's vote.
 */
class SurveyItem(
    val id: Int,
    val text: String,
    val count: Int = 0,
    val isChoosen: Boolean = false
) {
    constructor(text: String) : this(0, text)
}
