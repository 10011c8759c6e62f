/*
 * Turns deeplink segments back into a tab, message id and comment id, reading the shape that
 * MessagesFormatter.formatArguments writes. Each getNextSegmentOrNull call consumes one segment,
 * so the order of reads sets their meaning.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_COMMENTS
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_CONTACTS
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_FEED
import com.elberex.message_chat.deeplinks.WebUrlConsts.Tab

class MessagesParser : LinkParser<MessagesParsedUrlData> {

    override fun parse(deeplink: Deeplink): MessagesParsedUrlData {
        var tab = Tab.MESSAGES
        var messageId: Int? = null
        var commentId: Int? = null

        // With no segments, the defaults stay: the MESSAGES tab and no ids.
        deeplink.getNextSegmentOrNull()?.let { segment ->
            tab = when (segment) {
                // Any other first segment, news included, gives MESSAGES.
                SEGMENT_FEED -> Tab.FEED
                SEGMENT_CONTACTS -> Tab.CONTACTS
                else -> Tab.MESSAGES
            }

            deeplink.getNextSegmentOrNull()?.let {
                // toInt throws NumberFormatException on a non-numeric segment.
                messageId = it.toInt()
            }

            // The segment after the message id is consumed even when it is not comments. For
            // example, news/15/comments/7 gives MESSAGES, 15, 7.
            if (deeplink.getNextSegmentOrNull() == SEGMENT_COMMENTS) {
                deeplink.getNextSegmentOrNull()?.let {
                    commentId = it.toInt()
                }
            }
        }

        return MessagesParsedUrlData(deeplink, tab, messageId, commentId)
    }

}
