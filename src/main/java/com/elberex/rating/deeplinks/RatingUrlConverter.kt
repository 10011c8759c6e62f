/*
 * Rewrites in-app rating urls into web urls built from the converter's type segment and the
 * support configuration id. Only "/rating" and "/rating/badges/{int}" are matched, checked in that
 * order of specificity. When the app was not killed, the badge page gets a single-screen query
 * flag and the rating page a clear-stack flag.
 */
package com.elberex.rating.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class RatingUrlConverter : UrlConverter("achievements") {
    override fun forType(segment: String?): Boolean {
        return segment == RATING
    }

    override fun convert(url: Url, state: ApplicationState): Url? {
        // The badge id is copied from the third path segment of the incoming url into the last
        // segment of the web url, after the type, configuration id and badges segments.
        if (url.like("/rating/badges/{int}")) {
            return Url(webUrl).apply {
                addPathSegments(
                    *arrayOf(
                        this@RatingUrlConverter.type,
                        supportConfiguration?.id.toString(),
                        BADGES,
                        url.pathSegments[2]
                    )
                )
                if (state != ApplicationState.KILLED_APP) {
                    addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                }
            }
        } else if (url.like("/rating")) {
            return Url(webUrl).apply {
                addPathSegments(
                    *arrayOf(
                        this@RatingUrlConverter.type,
                        supportConfiguration?.id.toString()
                    )
                )
                if (state != ApplicationState.KILLED_APP) {
                    addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                }
            }
        }

        // Any other path, including a badges url whose last segment is not an integer, gives null.
        return null
    }

    companion object {
        private const val BADGES = "badges"
        private const val RATING = "rating"
    }
}
