package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData
import com.elberex.message_chat.deeplinks.WebUrlConsts.Tab

/**
 * A parsed messages link: the tab, the message or feed post id and the comment id it names.
 */
class MessagesParsedUrlData(
    deeplink: Deeplink,
    val tab: Tab,
    val postId: Int?,
    val commentId: Int?
) : ParsedData(deeplink)
