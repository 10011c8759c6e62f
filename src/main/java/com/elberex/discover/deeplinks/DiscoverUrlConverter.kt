/*
 * Rewrites discover deeplinks into web URLs under webUrl. forType accepts only the video segment,
 * and convert picks a branch by path pattern, returning null for any other path.
 */
package com.elberex.discover.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class DiscoverUrlConverter : UrlConverter(type = "discovers") {

    companion object {
        const val VIDEO = "video"
        const val COMMENT_ID_QUERY = "commentId"
        const val TARGET_QUERY = "target"
        const val COMMENTS_VALUE = "comments"
    }

    override fun forType(segment: String?): Boolean = segment == VIDEO

    override fun convert(url: Url, state: ApplicationState): Url? {
        return when {
            // discovers/video/:videoId?target=comments&commentId=someCommentId
            // -> {type}/{configurationId}/video/:videoId/comments/:commentId
            url.like("video/{int}") -> {
                Url(webUrl).apply {
                    // Index 1 is the id that {int} matched in video/{int}.
                    val videoId = url.pathSegments[1]

                    addPathSegments(
                        type,
                        "${supportConfiguration?.id}",
                        VIDEO,
                        videoId,
                    )

                    if (url.queries[TARGET_QUERY] == COMMENTS_VALUE) {
                        val commentId: String? = url.queries[COMMENT_ID_QUERY]
                        // A comments target with no commentId query still adds a comments segment
                        // with -1; for example, video/3?target=comments ends in
                        // video/3/comments/-1.
                        addPathSegments(COMMENTS_VALUE, commentId ?: "-1")
                    }

                    // This single-screen flag, like the clear-stack flag below, is added only when
                    // the app was not killed.
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }
            // discovers/video?next=44
            // -> {type}/{configurationId}
            url.like("video") -> {
                Url(webUrl).apply {
                    addPathSegments(
                        type,
                        "${supportConfiguration?.id}"
                    )
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }
            else -> null
        }
    }

}
