package com.elberex.message_chat.screens.news_feed.data

/**
 * The content of a post: text, one image, one document and a survey, with its settings. It is
 * also the body sent to create or update a post.
 */
class NewsBody(
    var text: String? = null,
    var images: List<UploadedFile>? = null,
    var files: List<UploadedFile>? = null,
    var survey: Survey? = null,
    var settings: Settings = Settings()
) {
    class Settings(
        var commentsEnabled: Boolean = true,
        var sharedToUnderlyingManagers: Boolean = false
    )
}
