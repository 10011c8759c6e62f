package com.elberex.message_chat.screens.contact_us_write

import com.elberex.core.app.BaseApp
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

/**
 * Puts the ContactUsWrite presenter, view and interactor together, each from the app assembly.
 */
class ContactUsWriteScreen : Screen<MessagesChatAndroidRouter, ContactUsWritePresenter, ContactUsWriteAndroidView, ContactUsWriteInteractor, ScreenArguments>(
    BaseApp.getApplication().assembly.getInstance(ContactUsWritePresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(ContactUsWriteAndroidView::class.java),
    BaseApp.getApplication().assembly.getInstance(ContactUsWriteInteractor::class.java)
)
