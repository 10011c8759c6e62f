package com.elberex.message_chat.screens.news_feed.data

import android.content.Context
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.core.events.AppEventBus
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The news feed's own event bus, shared by the feed, the post editor and the feed comments.
 */
@Singleton
class NewsEventBus @Inject constructor(context: Context) : AppEventBus by AndroidAppEventBus(context)
