package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

/**
 * Ids read from a learning program deeplink; null when the link does not name them.
 */
class LearningProgramParsedData(
    deeplink: Deeplink,
    val learningProgramId: Int?,
    val commentId: Int?,
    val categoryId: Int?
) : ParsedData(deeplink)
