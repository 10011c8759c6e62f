package com.elberex.message_chat.screens.news_feed.data

/**
 * The survey of a post: a question and its answers.
 */
class Survey(
    val question: String,
    val answers: List<SurveyItem>
)
