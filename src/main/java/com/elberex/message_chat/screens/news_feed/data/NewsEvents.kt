package com.elberex.message_chat.screens.news_feed.data

import com.elberex.core.events.AppEvent

/** A post was created or changed: the card at itemPosition reloads post itemId. */
class NewsUpdatedEvent(val itemPosition: Int, val itemId: Int) : AppEvent()

/** The comments of a post changed: its card reloads. */
class NewsCommentsChanged(val itemPosition: Int, val itemId: Int) : AppEvent()

/** The new comments of the card at position were read. */
class NewsCommentsReaded(val position: Int) : AppEvent()
