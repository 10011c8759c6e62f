/*
 * Builds messages-module link strings from MessagesFormatterArguments. formatArguments appends
 * tab, message and comment segments to a Url the caller supplies. formatWebUrl starts a new Url
 * from webLink under the messages segment. The two paths name the tabs differently, so the same
 * arguments give different path shapes.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_COMMENTS
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_CONTACTS
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_FEED
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_MESSAGES
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_NEWS
import com.elberex.message_chat.deeplinks.WebUrlConsts.Tab

class MessagesFormatter : RouterFormatter<MessagesFormatterArguments>() {

    override fun formatArguments(data: MessagesFormatterArguments, url: Url): String {
        when (data.tab) {
            // The MESSAGES tab is written as the news segment, which MessagesParser reads back as
            // MESSAGES.
            Tab.MESSAGES -> url.addPathSegment(SEGMENT_NEWS)
            Tab.FEED -> url.addPathSegment(SEGMENT_FEED)
            Tab.CONTACTS -> url.addPathSegment(SEGMENT_CONTACTS)
        }

        data.messageId?.let {
            url.addPathSegment(it.toString())
            // A comment id is written only inside a message id, so a commentId with a null
            // messageId adds nothing. Example: MESSAGES, 15, 7 gives news/15/comments/7.
            data.commentId?.let {
                url.addPathSegments(SEGMENT_COMMENTS, it.toString())
            }
        }

        return url.getStringUrl()
    }

    override fun formatWebUrl(data: MessagesFormatterArguments): String {
        val url = Url(webLink)
        url.addPathSegment(SEGMENT_MESSAGES)

        when (data.tab) {
            Tab.MESSAGES -> {
                // Only the tab and, for MESSAGES, the message id shape the web address. For
                // example, messageId 15 gives the segment "15-link", and a null id gives news.
                data.messageId.let {
                    if (it == null) {
                        url.addPathSegment(SEGMENT_NEWS)
                    } else {
                        url.addPathSegment("$it-link")
                    }
                }
            }
            Tab.FEED -> url.addPathSegment(SEGMENT_FEED)
            // CONTACTS uses the literal "support" here, not the contacts segment.
            Tab.CONTACTS -> url.addPathSegment("support")
        }

        return url.getStringUrl()
    }

}
