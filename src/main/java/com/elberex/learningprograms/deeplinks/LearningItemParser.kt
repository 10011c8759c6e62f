/*
 * Walks a deeplink's remaining segments once, pairing each recognised keyword with the numeric
 * segment right after it, and returns those ids in a Result together with the deeplink. The loop
 * and every keyword branch read from the same cursor through getNextSegmentOrNull.
 */
package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser
import com.elberex.core.parser.ParsedData

class LearningItemParser : LinkParser<LearningItemParser.Result> {
    override fun parse(deeplink: Deeplink): Result {
        var trackId: Int? = null
        var programId: Int? = null
        var materialId: Int? = null
        var commentId: Int? = null
        var categoryId: Int? = null

        var segment = deeplink.getNextSegmentOrNull()
        // Unrecognised segments are skipped, and a repeated keyword overwrites the earlier id. For
        // example, "track","5","comments","12" gives trackId 5 and commentId 12, with the rest
        // null.
        while (segment != null){
            when(segment){
                "category" -> {
                    // Reading the id here moves the cursor past it, so the number is never tested
                    // as a keyword; a non-numeric id makes toInt throw.
                    categoryId = deeplink.getNextSegmentOrNull()?.toInt()
                }

                "track" -> {
                    trackId = deeplink.getNextSegmentOrNull()?.toInt()
                }

                "program" -> {
                    programId = deeplink.getNextSegmentOrNull()?.toInt()
                }

                "material" -> {
                    materialId = deeplink.getNextSegmentOrNull()?.toInt()
                }

                "comments" -> {
                    commentId = deeplink.getNextSegmentOrNull()?.toInt()
                }
            }

            segment = deeplink.getNextSegmentOrNull()
        }

        return Result(
            deeplink = deeplink,
            trackId = trackId,
            programId = programId,
            materialId = materialId,
            commentId = commentId,
            categoryId = categoryId
        )
    }

    class Result(
        deeplink: Deeplink,
        val trackId: Int? = null,
        val programId: Int? = null,
        val categoryId: Int? = null,
        val materialId: Int? = null,
        val commentId: Int? = null
    ) : ParsedData(deeplink)
}
