/*
 * Declares the message comments screen by resolving its presenter, Android view and interactor
 * from the application assembly and passing them to Screen. It is typed with the shared comments
 * router, presenter, view, interactor and argument types, and it also marks itself as a
 * ContentScreen. The class is open, so it can be subclassed.
 */
package com.elberex.message_chat.screens.messages.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.core.screens.comments.CommentsInteractor
import com.elberex.core.screens.comments.CommentsPresenter
import com.elberex.core.screens.comments.CommentsView
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen

internal open class MessagesCommentsScreen : Screen<
        BaseRouter,
        CommentsPresenter,
        CommentsView,
        CommentsInteractor,
        CommentsArguments>(
    BaseApp.getApplication().assembly.getInstance(MessagesCommentsPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(MessagesCommentsAndroidView::class.java),
    BaseApp.getApplication().assembly.getInstance(MessagesCommentsInteractor::class.java)
), ContentScreen
