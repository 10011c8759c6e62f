package com.elberex.learningprograms.screens.longread_contents

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.android.IsTransparentScreen
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Table of contents of a long read, shown as a bottom sheet.
 */
@IsTransparentScreen
class LongreadContentsScreen @Inject constructor(
    presenter: LongreadContentsPresenter,
    view: LongreadContentsView,
    interactor: Interactor
) : Screen<LearningProgramsRouter, LongreadContentsPresenter, LongreadContentsView, Interactor, LongreadContentsArguments>(presenter, view, interactor)
