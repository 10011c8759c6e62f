package com.elberex.message_chat.screens.news_feed

import com.elberex.core.app.BaseApp
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

/**
 * The news feed tab of the messages module.
 */
class NewsFeedScreen : Screen<MessagesChatAndroidRouter, NewsFeedPresenter, NewsFeedView, NewsFeedInteractor, ScreenArguments>(
    BaseApp.getApplication().assembly.getInstance(NewsFeedPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(NewsFeedView::class.java),
    BaseApp.getApplication().assembly.getInstance(NewsFeedInteractor::class.java)
)
