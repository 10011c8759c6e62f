/*
 * Rewrites incoming messages links into web addresses under webUrl. It tests messages/feed,
 * messages/support, messages/{int}, then messages/news or bare messages, and the first match wins.
 * Each result's path is type, the supportConfiguration id, and a section segment. Missing ids from
 * the queries become the -1 segment. Unless the state is KILLED_APP, one flag query set to true is
 * added.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_COMMENTS
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_CONTACTS
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_EMPTY_ID

class MessagesUrlConverter : UrlConverter(MESSAGES) {

    /**
     * Matches only when the segment is exactly "messages".
     */
    override fun forType(segment: String?): Boolean {
        return segment == MESSAGES
    }

    override fun convert(url: Url, state: ApplicationState): Url? {
        var result: Url? = null

        // For example, messages/feed?postId=5&target=comments&commentId=9 gives
        // …/feed/5/comments/9 with the query comments=true.
        if (url.like("$MESSAGES/$FEED")) {
            result = Url(webUrl)
            result.addPathSegments(type, supportConfiguration?.id.toString(), FEED)
            // The feed path always carries a post id segment, even without a comments target.
            result.addPathSegments(url.queries[POST_ID_QUERY] ?: SEGMENT_EMPTY_ID)

            val target = url.queries[TARGET_QUERY]

            if (target == COMMENTS_VALUE) {
                result.addPathSegments(WebUrlConsts.SEGMENT_COMMENTS, url.queries[COMMENT_ID_QUERY] ?: SEGMENT_EMPTY_ID)
            }

            if (state != ApplicationState.KILLED_APP) {
                // The target value itself becomes the query name, and the clear-stack flag is used
                // when there is no target.
                result.addQuery(target ?: WebUrlConsts.QUERY_CLEAR_STACK, true)
            }
        } else if (url.like("$MESSAGES/$SUPPORT")) {
            result = Url(webUrl)
            result.addPathSegments(type, supportConfiguration?.id.toString(), SEGMENT_CONTACTS)

            if (state != ApplicationState.KILLED_APP) {
                result.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
            }
        } else if (url.like("$MESSAGES/{int}")) {
            result = Url(webUrl)
            // Adds the single-screen flag instead of clear-stack.
            result.addPathSegments(type, supportConfiguration?.id.toString(), MESSAGES, url.pathSegments[1])

            if (state != ApplicationState.KILLED_APP) {
                result.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
            }
        } else if (url.like("$MESSAGES/$NEWS") || url.like(MESSAGES)) {
            result = Url(webUrl)
            result.addPathSegments(type, supportConfiguration?.id.toString(), NEWS)

            val target = url.queries[TARGET_QUERY]

            // Here the post id is written only together with a comments target. Without one, the
            // path ends at news.
            if (target == COMMENTS_VALUE) {
                result.addPathSegments(
                    url.queries[POST_ID_QUERY] ?: SEGMENT_EMPTY_ID,
                    SEGMENT_COMMENTS,
                    url.queries[COMMENT_ID_QUERY] ?: SEGMENT_EMPTY_ID
                )
            }

            if (state != ApplicationState.KILLED_APP) {
                result.addQuery(target ?: WebUrlConsts.QUERY_CLEAR_STACK, true)
            }
        }

        // Null when no pattern matched.
        return result
    }

    companion object {
        const val MESSAGES = "messages"
        const val NEWS = "news"
        const val SUPPORT = "support"
        const val FEED = "feed"

        const val POST_ID_QUERY = "postId"
        const val COMMENT_ID_QUERY = "commentId"
        const val TARGET_QUERY = "target"
        const val COMMENTS_VALUE = "comments"
    }

}
