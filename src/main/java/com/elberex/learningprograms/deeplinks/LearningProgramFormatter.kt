/*
 * Builds program-module links. formatWebUrl assembles a web link under "lp" whose ids carry a
 * "-link" suffix, and formatArguments appends the route segments that LearningProgramParser reads.
 * Comment and review segments depend on a program id being set.
 */
package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

class LearningProgramFormatter: RouterFormatter<LearningProgramFormatterArguments>() {
    override fun formatWebUrl(data: LearningProgramFormatterArguments): String {
        return Url(webLink).apply {
            // For example, moduleId 3 and learningProgramId 14 give .../lp/3-link/14-link.
            addPathSegments("lp", "${data.moduleId}-link")
            data.learningProgramId?.let {
                addPathSegment("${it}-link")
            }

            data.materialType?.let { type ->
                data.materialId?.let {
                    if(type == LearningItemUrlConverter.MATERIAL_SCORM_SECTION){
                        addPathSegments(LearningItemUrlConverter.MATERIAL_SCORM_SECTION, "${it}-link")
                    }
                }
            }
        }.stringUrl
    }

    override fun formatArguments(data: LearningProgramFormatterArguments, url: Url): String {
        data.learningProgramId?.let {
            url.addPathSegment("program")
            url.addPathSegment(it.toString())
            // commentId and reviewId are written only inside this block, so both are dropped when
            // learningProgramId is null.
            data.commentId?.let { comment ->
                url.addPathSegment("comments")
                url.addPathSegment(comment.toString())
            }
            data.reviewId?.let { review ->
                url.addPathSegment("reviews")
                url.addQuery("review_id", review.toString())
            }
        }

        // When program and category are both set, category follows the program segments.
        // LearningProgramParser looks only at the first segment, so it would read the program and
        // not the category.
        data.categoryId?.let {
            url.addPathSegment("category")
            url.addPathSegment(it.toString())
        }

        data.materialId?.let {
            if(data.materialType == LearningItemUrlConverter.MATERIAL_SCORM_SECTION){
                url.addPathSegment(LearningItemUrlConverter.MATERIAL_SCORM_SECTION)
                url.addPathSegment(it.toString())
            }
        }

        if (data.isSkipHomeScreen) {
            url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
        }

        return url.stringUrl
    }
}
