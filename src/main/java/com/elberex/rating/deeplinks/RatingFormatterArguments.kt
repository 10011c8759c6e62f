package com.elberex.rating.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

/**
 * A link to the leaderboard, or with a user id to that user's details.
 */
class RatingFormatterArguments(
    moduleId: Int,
    val userId: Int? = null
) : RouterFormatterArguments(moduleId)
