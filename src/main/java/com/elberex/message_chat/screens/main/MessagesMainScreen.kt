package com.elberex.message_chat.screens.main

import androidx.viewpager2.widget.ViewPager2
import com.elberex.core.experemental.screens.ElberexPagerScreen
import com.elberex.core.view.ElberexToolbar
import com.elberex.message_chat.R
import com.elberex.message_chat.screens.contact_us.MessagesSupportScreen
import com.elberex.message_chat.screens.messages.MessageListScreen
import com.elberex.message_chat.screens.news_feed.NewsFeedScreen
import com.elberex.screens.android.app.activity.ContainerActivity

/**
 * The messages module's root: the messages, news feed and contacts tabs, opened on the tab the
 * arguments name (1 messages, 2 feed, 3 contacts).
 */
class MessagesMainScreen : ElberexPagerScreen() {

    override fun onCreate() {
        super.onCreate()
        // The pager's own toolbar stands in for the activity's action bar: its menu icon opens the drawer, as in the
        // other modules' pager screens.
        root.findViewById<ElberexToolbar>(com.elberex.core.R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_menu)
            setNavigationOnClickListener { (this@MessagesMainScreen.context as? ContainerActivity)?.openDrawer() }
        }
        addTab(context.getString(R.string.messages_notifications_tab_name), MessageListScreen::class.java)
        addTab(context.getString(R.string.messages_newsfeed_tab_name), NewsFeedScreen::class.java)
        addTab(context.getString(com.elberex.core.R.string.common_contact_us_text), MessagesSupportScreen::class.java)
        val tab = when ((arguments as? MessagesArguments)?.currentTab) {
            2 -> NewsFeedScreen::class.java
            3 -> MessagesSupportScreen::class.java
            else -> MessageListScreen::class.java
        }
        // Before the pager's first layout a smooth scroll has no pages to pass and stops, so the
        // tab is set at once.
        root.findViewById<ViewPager2>(com.elberex.core.R.id.pager).setCurrentItem(adapter.indexOfScreenClass(tab), false)
    }
}
