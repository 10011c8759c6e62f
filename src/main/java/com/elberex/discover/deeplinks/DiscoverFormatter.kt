/*
 * Builds discover video links from DiscoverFormatterArguments: a deeplink with optional video and
 * comment ids and a single-screen flag, and a web link.
 */
package com.elberex.discover.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url
import com.elberex.discover.deeplinks.DiscoverUrlConverter.Companion.VIDEO

class DiscoverFormatter : RouterFormatter<DiscoverFormatterArguments>() {

    override fun formatArguments(data: DiscoverFormatterArguments, url: Url): String {
        with(url) {
            addPathSegment(VIDEO)
            // Comment segments are added only inside the videoId block, so a commentId without a
            // videoId is dropped.
            data.videoId?.let {
                addPathSegment("$it")
                data.commentId?.also { commentId ->
                    addPathSegments("comments", "$commentId")
                }
            }

            if (data.singleScreen) {
                addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
            }

            return getStringUrl()
        }
    }

    override fun formatWebUrl(data: DiscoverFormatterArguments): String {
        return with(Url(webLink)) {
            addPathSegment(VIDEO)
            // Web links carry only the id with a -link suffix; for example, videoId 5 gives
            // video/5-link.
            data.videoId?.also { videoId ->
                addPathSegment("$videoId-link")
            }
            getStringUrl()
        }
    }
}
