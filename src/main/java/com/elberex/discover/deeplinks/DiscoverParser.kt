/*
 * Reads a discover deeplink's path segments into a video id and an optional comment id, and
 * returns them with the deeplink as DiscoverParsedData.
 */
package com.elberex.discover.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser
import com.elberex.discover.deeplinks.DiscoverUrlConverter.Companion.COMMENTS_VALUE
import com.elberex.discover.deeplinks.DiscoverUrlConverter.Companion.VIDEO

class DiscoverParser : LinkParser<DiscoverParsedData> {

    override fun parse(deeplink: Deeplink): DiscoverParsedData {
        with(deeplink) {
            var videoId: Int? = null
            var commentId: Int? = null

            // discovers/video/:video_id/comments/:comment_id
            val nextPath = getNextSegmentOrNull()

            // Any first segment other than video leaves both ids null. Segments are consumed in
            // order, so comments is checked only after the video id slot.
            if (nextPath == VIDEO) {
                // A non-numeric segment yields null, so malformed links are parsed without
                // an id rather than failing here.
                videoId = getNextSegmentOrNull()?.toIntOrNull()

                if (getNextSegmentOrNull() == COMMENTS_VALUE) {
                    // For example, video/7/comments/abc gives videoId 7 and commentId null.
                    commentId = getNextSegmentOrNull()?.toIntOrNull()
                }
            }

            return DiscoverParsedData(
                deeplink = this,
                videoId = videoId,
                commentId = commentId
            )
        }
    }
}
