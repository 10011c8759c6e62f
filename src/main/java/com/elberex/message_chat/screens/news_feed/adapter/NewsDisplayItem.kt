/*
 * Mutable view model for one feed entry. It holds the constructor values plus flags derived from
 * the body that tell rows which content to show. The second init block computes these flags once,
 * at creation. After body is replaced, updateFields must be called to refresh them.
 */
package com.elberex.message_chat.screens.news_feed.adapter

import com.elberex.message_chat.screens.news_feed.data.NewsBody
import com.elberex.message_chat.screens.news_feed.data.Owner

class NewsDisplayItem(
    val id: Int,
    val owner: Owner,
    var body: NewsBody,
    var isExpanded: Boolean,
    var isNew: Boolean,
    val createdAt: Long,
    val updatedAt: Long?,
    val editedAt: Long?,
    val views: Int,
    var likes: Int,
    var liked: Boolean,
    val comments: Int,
    var newComments: Int,
    val isCurrentUser: Boolean = false,
    var isSurveyResultsShowed: Boolean = false
) {
    init {
        // This writes to the Owner's avatar object itself, setting its origin to the small image.
        owner.avatar?.origin = owner.avatar?.small
    }

    var hasDocument = false
    var hasImage = false
    var hasText = false
    var hasSurvey = false
    var isSurveyAnswered = false
    var progress: Int = 0

    init {
        updateFields()
    }

    fun updateFields() {
        hasImage = !(body.images.isNullOrEmpty())
        hasDocument = !(body.files.isNullOrEmpty())
        hasText = !body.text.isNullOrEmpty()
        hasSurvey = body.survey != null
        // isSurveyAnswered is recomputed only when a survey exists. If a new body has no survey,
        // the value from the last check stays.
        if (hasSurvey) {
            isSurveyAnswered = body.survey?.answers?.find { it.isChoosen } != null
        }
    }

    fun toggleLike() {
        // Flips the like and moves the count by one. For example, 5 likes and not liked becomes 6
        // likes and liked.
        if (liked) {
            likes--
        } else {
            likes++
        }

        liked = !liked
    }
}
