package com.elberex.rating.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

/**
 * What RatingParser read: a badge to open over the leaderboard and a user whose details to show.
 */
class RatingData(
    original: Deeplink,
    val badgeId: Int? = null,
    val userId: Int? = null
) : ParsedData(original)
