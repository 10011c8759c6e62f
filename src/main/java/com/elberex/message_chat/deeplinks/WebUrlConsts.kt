/*
 * Holds the path segments shared by the formatter, parser and converter, the -1 segment used for
 * absent ids, and the three tabs.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {
    const val SEGMENT_MESSAGES = "messages"
    const val SEGMENT_NEWS = "news"
    const val SEGMENT_COMMENTS = "comments"
    const val SEGMENT_CONTACTS = "contacts"
    const val SEGMENT_FEED = "feed"
    const val SEGMENT_EMPTY_ID = "-1"

    enum class Tab {
        MESSAGES,
        FEED,
        CONTACTS
    }
}
