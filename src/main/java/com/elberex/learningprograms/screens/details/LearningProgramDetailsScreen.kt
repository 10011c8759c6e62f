/*
 * Declares the learning program details screen. It passes the injected presenter, view and
 * interactor into the generic Screen, typed with the learning programs router and the details
 * argument. The ScreenOptions annotation disables the action bar.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
internal class LearningProgramDetailsScreen @Inject constructor(
    presenter: LearningProgramDetailsPresenter,
    view: LearningProgramDetailsView,
    interactor: LearningProgramDetailsInteractor
) : Screen<
        LearningProgramsRouter,
        LearningProgramDetailsPresenter,
        LearningProgramDetailsView,
        LearningProgramDetailsInteractor,
        LearningProgramDetailsArgument>(presenter, view, interactor)
