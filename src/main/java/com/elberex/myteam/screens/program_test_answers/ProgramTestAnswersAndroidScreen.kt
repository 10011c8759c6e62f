/*
 * Defines the test answers screen, which ties the router and the argument type to a presenter,
 * view and interactor. Each of these three is taken from the application assembly at construction.
 * The screen is also marked as a `ContentScreen`.
 */
package com.elberex.myteam.screens.program_test_answers

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen

class ProgramTestAnswersAndroidScreen :
    Screen<MyTeamAndroidRouter, ProgramTestAnswersPresenter, ProgramTestAnswersView, ProgramTestAnswersInteractor, ProgramTestAnswersArg>(
        BaseApp.getApplication().assembly.getInstance(ProgramTestAnswersPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(ProgramTestAnswersView::class.java),
        BaseApp.getApplication().assembly.getInstance(ProgramTestAnswersInteractor::class.java),
    ),
    ContentScreen
