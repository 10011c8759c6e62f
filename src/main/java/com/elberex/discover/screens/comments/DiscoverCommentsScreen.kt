package com.elberex.discover.screens.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.core.screens.comments.CommentsInteractor
import com.elberex.core.screens.comments.CommentsPresenter
import com.elberex.core.screens.comments.CommentsView
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen

/**
 * The comments of a discover material: the shared comments presenter and view with the discover
 * interactor.
 */
class DiscoverCommentsScreen :
    Screen<BaseRouter, CommentsPresenter, CommentsView, CommentsInteractor, CommentsArguments>(
        BaseApp.getApplication().assembly.getInstance(CommentsPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(CommentsView::class.java),
        BaseApp.getApplication().assembly.getInstance(DiscoverCommentsInteractor::class.java)
    ),
    ContentScreen
