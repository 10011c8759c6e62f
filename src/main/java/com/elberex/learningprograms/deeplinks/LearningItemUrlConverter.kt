/*
 * Turns incoming "/lm/..." and "/lp/..." paths into a web Url built from webUrl, the converter's
 * type and remapped segments, or returns null when no pattern fits. The branches run from the most
 * specific pattern down. Each one renames sections to the "track", "program", "material" and
 * "comments" keywords that LearningItemParser reads. Whether the app was killed decides which
 * navigation query is appended.
 */
package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class LearningItemUrlConverter: UrlConverter("learning_items") {
    val types = listOf(LEARNING_ITEMS_SECTION, LEARNING_PROGRAMS_MODULE_SECTION)

    /**
     * A link is accepted only when its first segment is "lm" or "lp".
     */
    override fun forType(segment: String?): Boolean {
        return segment in types
    }

    override fun convert(url: Url, state: ApplicationState): Url? {
        return when{
            // Segment 1 is the module id, 2 the section, 3 the track or program id, 4 the item
            // section and 5 the item id. For example, /lm/3/learning_track/9/learning_program/14
            // becomes type/3/track/9/program/14.
            url.like("/lm/{int}/${LEARNING_TRACK_SECTION}/{int}/{*}/{int}") || url.like("/lm/{int}/${LEARNING_PROGRAM_SECTION}/{int}/{*}/{int}") -> {
                Url(webUrl).apply {
                    val programType = when (url.pathSegments[2]) {
                        LEARNING_TRACK_SECTION -> "track"
                        LEARNING_PROGRAM_SECTION -> "program"
                        else -> return null
                    }
                    // Any section at index 4 other than learning_program, such as scorm, is
                    // emitted as "material".
                    val itemType = when (url.pathSegments[4]) {
                        LEARNING_PROGRAM_SECTION -> "program"
                        else -> "material"
                    }
                    addPathSegments(
                        type,
                        url.pathSegments[1],
                        programType,
                        url.pathSegments[3],
                        itemType,
                        url.pathSegments[5],
                    )

                    // With target=comments the comment id is appended, or "-1" when commentId is
                    // absent, so the comments segment always carries a value.
                    if (url.queries[TARGET_QUERY] == COMMENTS_VALUE) {
                        addPathSegments("comments", url.queries[COMMENT_ID_QUERY] ?: "-1")
                    }

                    // The single-screen flag is added only when the app is not killed; a start
                    // from a killed app leaves it off.
                    if(state != ApplicationState.KILLED_APP){
                        addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }

            url.like("/lm/{int}/${LEARNING_TRACK_SECTION}/{int}") || url.like("/lm/{int}/${LEARNING_PROGRAM_SECTION}/{int}") -> {
                Url(webUrl).apply {
                    val programType = when (url.pathSegments[2]) {
                        LEARNING_TRACK_SECTION -> "track"
                        LEARNING_PROGRAM_SECTION -> "program"
                        else -> return null
                    }
                    addPathSegments(
                        type,
                        url.pathSegments[1],
                        programType,
                        url.pathSegments[3],
                    )


                    if (url.queries[TARGET_QUERY] == COMMENTS_VALUE) {
                        addPathSegments("comments", url.queries[COMMENT_ID_QUERY] ?: "-1")
                    }

                    if(state != ApplicationState.KILLED_APP){
                        addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }

            // A two-id "/lp" path is read as module id then program id, so /lp/3/14 becomes
            // type/3/program/14.
            url.like("/lp/{int}/{int}") -> {
                Url(webUrl).apply {
                    addPathSegments(
                        type,
                        url.pathSegments[1],
                        "program",
                        url.pathSegments[2]
                    )

                    if (url.queries[TARGET_QUERY] == COMMENTS_VALUE) {
                        addPathSegments("comments", url.queries[COMMENT_ID_QUERY] ?: "-1")
                    }

                    if(state != ApplicationState.KILLED_APP){
                        addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }

            // A bare module link opens the module root, so a running app gets the clear-stack flag
            // instead of the single-screen one.
            url.like("/lm/{int}") || url.like("/lp/{int}") -> {
                Url(webUrl).apply {
                    addPathSegments(
                        type,
                        url.pathSegments[1]
                    )

                    if(state != ApplicationState.KILLED_APP){
                        addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }
            else  -> null
        }
    }

    companion object {
        /**
         * The formatters use these constants too, so their URLs share the same section and
         * material markers.
         */
        const val LEARNING_PROGRAMS_MODULE_SECTION = "lp"
        const val LEARNING_PROGRAM_SECTION = "learning_program"
        const val LEARNING_TRACK_SECTION = "learning_track"
        const val MATERIAL_SCORM_SECTION = "scorm"
        const val LEARNING_ITEMS_SECTION = "lm"
        const val TARGET_QUERY = "target"
        const val COMMENTS_VALUE = "comments"
        const val COMMENT_ID_QUERY = "commentId"
    }
}
