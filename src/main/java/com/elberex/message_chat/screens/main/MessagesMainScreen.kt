package com.elberex.message_chat.screens.main

import com.elberex.core.experemental.screens.ElberexPagerScreen
import com.elberex.message_chat.R
import com.elberex.message_chat.screens.contact_us.MessagesSupportScreen
import com.elberex.message_chat.screens.messages.MessageListScreen
import com.elberex.message_chat.screens.news_feed.NewsFeedScreen

/**
 * The messages module's root: the messages, news feed and contacts tabs, opened on the tab the
 * arguments name (1 messages, 2 feed, 3 contacts).
 */
class MessagesMainScreen : ElberexPagerScreen() {

    override fun onCreate() {
        super.onCreate()
        addTab(context.getString(R.string.messages_notifications_tab_name), MessageListScreen::class.java)
        addTab(context.getString(R.string.messages_newsfeed_tab_name), NewsFeedScreen::class.java)
        addTab(context.getString(com.elberex.core.R.string.common_contact_us_text), MessagesSupportScreen::class.java)
        when ((arguments as? MessagesArguments)?.currentTab) {
            2 -> showTab(NewsFeedScreen::class.java)
            3 -> showTab(MessagesSupportScreen::class.java)
            else -> showTab(MessageListScreen::class.java)
        }
    }
}
