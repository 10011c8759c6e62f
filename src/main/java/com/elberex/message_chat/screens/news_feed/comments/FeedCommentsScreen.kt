/*
 * Comments screen for feed posts, built on the shared Screen with its presenter, view and
 * interactor taken from the application assembly. FeedCommentsPresenter and FeedCommentsInteractor
 * supply the feed-specific options and paging, while CommentsView is the shared comments view. It
 * is also marked as a ContentScreen.
 */
package com.elberex.message_chat.screens.news_feed.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.core.screens.comments.CommentsInteractor
import com.elberex.core.screens.comments.CommentsPresenter
import com.elberex.core.screens.comments.CommentsView
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen

class FeedCommentsScreen : Screen<BaseRouter, CommentsPresenter, CommentsView, CommentsInteractor, CommentsArguments>,
    ContentScreen {
    constructor() : super(
        BaseApp.getApplication().assembly
            .getInstance(FeedCommentsPresenter::class.java),
        BaseApp.getApplication().assembly
            .getInstance(CommentsView::class.java),
        BaseApp.getApplication().assembly
            .getInstance(FeedCommentsInteractor::class.java)
    )
}
