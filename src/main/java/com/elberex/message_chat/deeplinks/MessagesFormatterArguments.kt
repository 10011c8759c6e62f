/*
 * Holds the tab and the optional message and comment ids for MessagesFormatter. By default it is
 * the MESSAGES tab with no ids.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.RouterFormatterArguments
import com.elberex.message_chat.deeplinks.WebUrlConsts.Tab

class MessagesFormatterArguments constructor(
    moduleId: Int,
    val tab: Tab = Tab.MESSAGES,
    val messageId: Int? = null,
    val commentId: Int? = null
) : RouterFormatterArguments(moduleId)
