/*
 * Builds outgoing learning-item links in two forms. formatWebUrl assembles a web link under "lm",
 * and formatArguments appends app route segments to a Url the caller passes in. Each optional id
 * in Arguments adds its segment pair only when it is set, always in a fixed order.
 */
package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.RouterFormatterArguments
import com.elberex.core.parser.Url

class LearningItemsFormatter: RouterFormatter<LearningItemsFormatter.Arguments>() {

    override fun formatWebUrl(data: Arguments): String {
        return Url(webLink).apply {
            // For example, moduleId 3, trackId 9 and programId 14 give
            // .../lm/3/learning_track/9/learning_program/14.
            addPathSegments("lm", data.moduleId.toString())

            data.trackId?.let {
                addPathSegments("learning_track", it.toString())
            }

            data.programId?.let {
                addPathSegments("learning_program", it.toString())
            }

            // Only SCORM materials get path segments: the "scorm" marker followed by the
            // material id; other material types add nothing.
            data.materialType?.let {
                data.materialId?.let {
                    if(data.materialType == LearningItemUrlConverter.MATERIAL_SCORM_SECTION){
                        addPathSegments(LearningItemUrlConverter.MATERIAL_SCORM_SECTION, it.toString())
                    }
                }
            }
        }.stringUrl
    }

    override fun formatArguments(data: Arguments, url: Url): String {
        // Segments are appended in the order track, program, category, scorm material, comments,
        // reviews. LearningItemParser reads the track, program, category and comments pairs in any
        // order.
        data.trackId?.let {
            url.addPathSegments("track", it.toString())
        }

        data.programId?.let {
            url.addPathSegments("program", it.toString())
        }

        data.categoryId?.let {
            url.addPathSegments("category", it.toString())
        }

        data.materialId?.let {
            if(data.materialType == LearningItemUrlConverter.MATERIAL_SCORM_SECTION){
                url.addPathSegment(LearningItemUrlConverter.MATERIAL_SCORM_SECTION)
                url.addPathSegment(it.toString())
            }
        }

        data.commentId?.let {
            url.addPathSegments("comments", it.toString())
        }

        // Only the "reviews" marker goes into the path; the review id travels as the review_id
        // query, which LearningItemParser does not read.
        data.reviewId?.let { review ->
            url.addPathSegments("reviews")
            url.addQuery("review_id", review.toString())
        }

        // QUERY_IS_SINGLE_SCREEN is added only when the caller asks to skip the home screen.
        if (data.isSkipHomeScreen) {
            url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
        }

        return url.stringUrl
    }

    class Arguments(
        moduleId: Int,
        val trackId: Int? = null,
        val programId: Int? = null,
        val categoryId: Int? = null,
        val materialId: Int? = null,
        val materialType: String? = null,
        val commentId: Int? = null,
        val reviewId: Int? = null,
        val isSkipHomeScreen: Boolean = false
    ): RouterFormatterArguments(moduleId)
}
