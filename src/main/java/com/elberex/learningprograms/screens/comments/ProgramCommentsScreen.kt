package com.elberex.learningprograms.screens.comments

import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.core.screens.comments.CommentsInteractor
import com.elberex.core.screens.comments.CommentsPresenter
import com.elberex.core.screens.comments.CommentsView
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Comments on a learning program or track.
 */
class ProgramCommentsScreen @Inject constructor(
    presenter: ProgramCommentsPresenter,
    view: CommentsView,
    interactor: ProgramCommentsInteractor
) : Screen<BaseRouter, CommentsPresenter, CommentsView, CommentsInteractor, CommentsArguments>(presenter, view, interactor)
