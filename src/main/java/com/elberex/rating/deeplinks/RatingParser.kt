package com.elberex.rating.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class RatingParser: LinkParser<RatingData> {

    override fun parse(deeplink: Deeplink): RatingData {
        val nextSegment = deeplink.getNextSegmentOrNull()

        if (nextSegment != null && nextSegment == "badges") {
            val badgeId = deeplink.getNextSegmentOrNull()?.toIntOrNull()
            if (badgeId != null) {
                val userId = deeplink.getQueryOrNull("user_id")?.toIntOrNull()
                return RatingData(
                    original = deeplink,
                    badgeId = badgeId,
                    userId = userId
                )
            }
        }

        // Any other path, including "badges" with no numeric id after it, ends here with only the optional
        // user id.
        val userId = deeplink.getQueryOrNull("user_id")?.toIntOrNull()
        return RatingData(
            original = deeplink,
            userId = userId
        )
    }
}
