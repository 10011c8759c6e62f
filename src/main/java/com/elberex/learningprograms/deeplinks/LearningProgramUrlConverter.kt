/*
 * Rewrites learning-program deep links from the short "lp" section or the older
 * "learning-programs" section into a web URL built on webUrl and the converter's type. forType
 * decides whether a first segment belongs to this converter. convert then tests the link against
 * four path shapes in order, and the first match wins; anything else returns null. Every match
 * adds a navigation query unless the state is ApplicationState.KILLED_APP.
 */
package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class LearningProgramUrlConverter : UrlConverter("learning_programs") {

    /**
     * Accepts the current section name, the older one, or the type itself as the segment.
     */
    override fun forType(segment: String?): Boolean {
        return listOf(
                LEARNING_PROGRAMS_SECTION,
                OLD_LEARNING_PROGRAMS_SECTION,
                type
        ).contains(segment)
    }

    override fun convert(url: Url, state: ApplicationState): Url? {
        val result: Url?
        when {
            // Example: /lp/5/12?target=comments&commentId=7 becomes type/5/program/12/comments/7.
            // Without commentId the last segment is "-1".
            url.like("/$LEARNING_PROGRAMS_SECTION/{int}/{int}") -> {
                result = Url(webUrl)
                result.addPathSegments(type, url.pathSegments[1], "program", url.pathSegments[2])
                if (url.queries[TARGET_QUERY] == COMMENTS_VALUE) {
                    result.addPathSegments(COMMENTS_VALUE, url.queries[COMMENT_ID_QUERY]?: "-1")
                }
                if (state != ApplicationState.KILLED_APP) {
                    result.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                }
            }

            url.like("/$LEARNING_PROGRAMS_SECTION/{int}") -> {
                result = Url(webUrl)
                result.addPathSegments(type, url.pathSegments[1])
                if (state != ApplicationState.KILLED_APP) {
                    result.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                }
            }

            // Older links carry only the program id, so the supportConfiguration id fills the
            // second segment. If supportConfiguration is null, that segment is the text "null".
            url.like("/$OLD_LEARNING_PROGRAMS_SECTION/{int}") -> {
                result = Url(webUrl)
                result.addPathSegments(
                        type,
                        supportConfiguration?.id.toString(),
                        "program",
                        url.pathSegments[1]
                )
                if (state != ApplicationState.KILLED_APP) {
                    result.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                }
            }

            url.like("/$OLD_LEARNING_PROGRAMS_SECTION") -> {
                result = Url(webUrl)
                result.addPathSegments(
                        type,
                        supportConfiguration?.id.toString()
                )
                if (state != ApplicationState.KILLED_APP) {
                    result.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                }
            }

            else -> result = null
        }
        return result
    }

    companion object {
        const val MATERIAL_SCORM_SECTION = "scorm"
        const val LEARNING_PROGRAMS_SECTION = "lp"
        const val OLD_LEARNING_PROGRAMS_SECTION = "learning-programs"
        const val TARGET_QUERY = "target"
        const val COMMENTS_VALUE = "comments"
        const val COMMENT_ID_QUERY = "commentId"
    }
}
