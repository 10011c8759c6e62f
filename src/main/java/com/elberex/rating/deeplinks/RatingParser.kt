package com.elberex.rating.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class RatingParser: LinkParser<RatingData> {

    override fun parse(deeplink: Deeplink): RatingData {
        val nextSegment = deeplink.getNextSegmentOrNull()

        if (nextSegment != null && nextSegment == "badges") {
            val nextNextSegment = deeplink.getNextSegmentOrNull()
            if (nextNextSegment != null) {
                // toInt() throws NumberFormatException on a non-numeric badge segment, and nothing
                // here catches it.
                val badgeId: Int = nextNextSegment.toInt()
                val userId = deeplink.getQueryOrNull("user_id")?.toInt()
                return RatingData(
                    original = deeplink,
                    badgeId = badgeId,
                    userId = userId
                )
            }
        }

        // Any other path, including "badges" with no id after it, ends here with only the optional
        // user id.
        val userId = deeplink.getQueryOrNull("user_id")?.toInt()
        return RatingData(
            original = deeplink,
            userId = userId
        )
    }
}
