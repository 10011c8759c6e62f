/*
 * Reads a program-module deeplink by its first segment only. "program" yields a program id and an
 * optional comment id, "category" yields a category id, and any other first segment leaves every
 * id null.
 */
package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

private const val LEARNING_PROGRAM_TYPE = "program"
private const val LEARNING_PROGRAM_CATEGORY_TYPE = "category"

private const val COMMENT_ID_SEGMENT = "comments"

public class LearningProgramParser : LinkParser<LearningProgramParsedData> {

    override fun parse(deeplink: Deeplink): LearningProgramParsedData {
        val segment = deeplink.getNextSegmentOrNull()

        var programId: Int? = null
        var categoryId: Int? = null
        var commentId: Int? = null

        // TODO не всегда видно какой именно идентификатор идет за сегментом - нужно допилить
        when {
            segment == LEARNING_PROGRAM_TYPE -> {
                programId = deeplink.getNextSegmentOrNull()?.toInt()
                // The segment after the program id is consumed even when it is not "comments". For
                // example, program/7/comments/12 gives programId 7 and commentId 12.
                if (deeplink.getNextSegmentOrNull() == COMMENT_ID_SEGMENT) {
                    commentId = deeplink.getNextSegmentOrNull()?.toInt()
                }
            }
            segment == LEARNING_PROGRAM_CATEGORY_TYPE -> categoryId = deeplink.getNextSegmentOrNull()?.toInt()
        }

        return LearningProgramParsedData(deeplink,
            learningProgramId = programId,
            commentId = commentId,
            categoryId = categoryId)
    }
}
