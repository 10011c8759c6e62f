/*
 * Describes one learning material from the API. The type string is compared with the companion's
 * TYPE_ constants, and most payload fields (pdf, file, html, scorm, video, interactions and the
 * test settings) are nullable. Flags such as isRating arrive as Int rather than Boolean.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.learningprograms.data.db.bean.LinkObject

/**
 * link, image, customSettings and duration are non-null, so a response that omits them cannot
 * satisfy these declared types.
 */
class MaterialDto (
    val id: Int,
    val name: String,
    val type: String,
    val updatedAt: Long,
    val isRating: Int,
    val allowSkipPages: Int?,
    val scores: Int?,
    val pdf: ApiFile?,
    val file: ApiFile?,
    val fileName: String?,
    val html: ApiFile?,
    val scorm: ApiFile?,
    val link: LinkObject,
    val hasTestTime: Int?,
    val testTime: Int?,
    val attemptsCount: Int?,
    val isRandomQuestions: Int?,
    val questionsCount: Int?,
    val maxPoints: Int?,
    val pointsForMcq: Int?,
    val pointsForDnd: Int?,
    val pointsForSequence: Int?,
    val video: VideoDto?,
    val interactions: List<InteractionDto>?,
    val customSettings: HashMap<String, Any>,
    val duration: Int,
    val image: Image,
    val mobile_incompatibility: Int?,
    val ratingType: String?
) {
    /**
     * TYPE_ constants are the material types this code names; type itself is an unrestricted
     * String.
     */
    companion object {
        const val TYPE_PDF = "pdf"
        const val TYPE_SCORM = "scorm"
        const val TYPE_LINK = "link"
        const val TYPE_DOCUMENT = "document"
        const val TYPE_VIDEO = "video"
        const val TYPE_LONGREAD = "longread"
        const val TYPE_HTML = "html"
        const val TYPE_TEST = "test"
        /**
         * The wire values are "fix" and "calc", not the words in the constant names, so compare
         * ratingType against these constants, which may be null.
         */
        const val RATING_TYPE_FIXED = "fix"
        const val RATING_TYPE_CALCULATED = "calc"
    }
}
