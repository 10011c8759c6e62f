package com.elberex.message_chat.screens.contact_us

import com.elberex.core.app.BaseApp
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

/**
 * The contacts and support tab of the messages module.
 */
class MessagesSupportScreen : Screen<MessagesChatAndroidRouter, MessagesSupportPresenter, MessagesSupportView, MessagesSupportInteractor, ScreenArguments>(
    BaseApp.getApplication().assembly.getInstance(MessagesSupportPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(MessagesSupportView::class.java),
    BaseApp.getApplication().assembly.getInstance(MessagesSupportInteractor::class.java)
)
