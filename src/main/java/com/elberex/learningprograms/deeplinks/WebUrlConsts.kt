/*
 * Holds the path segments and query names for learning-program web URLs, alongside inherited ones
 * such as QUERY_IS_SINGLE_SCREEN and QUERY_CLEAR_STACK that LearningProgramUrlConverter reads.
 */
package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts: BaseWebUrlConsts() {
    const val SEGMENT_PROGRAM = "program"
    const val SEGMENT_MATERIAL = "material"
    const val SEGMENT_TRACK = "track"
    const val SEGMENT_REVIEWS = "reviews"
    const val SEGMENT_COMMENTS = "comments"
    const val SEGMENT_LAST_COMMENT_ID = "-1"
    const val SEGMENT_ITEM = "item"
    const val SEGMENT_TYPE_SCORM = "scorm"
    const val QUERY_REVIEW = "review_id"
    const val SEGMENT_CATEGORY = "category"
}
