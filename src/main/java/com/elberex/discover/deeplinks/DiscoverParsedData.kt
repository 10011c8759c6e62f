package com.elberex.discover.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

/**
 * A parsed discover link: the video and comment it names, if any.
 */
class DiscoverParsedData(
    deeplink: Deeplink,
    val videoId: Int?,
    val commentId: Int?
) : ParsedData(deeplink)
