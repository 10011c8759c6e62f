/*
 * Declares the survey answers screen, which hands the generic Screen its presenter, view and
 * interactor, each resolved by class from the application's assembly. It is typed with the MyTeam
 * router and SurveyAnswerArg.
 */
package com.elberex.myteam.screens.answers_survey

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

/**
 * The action bar is disabled here, and the paired view draws its own toolbar instead.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class SurveyAnswersScreen : Screen<MyTeamAndroidRouter, SurveyAnswersPresenter,
        SurveyAnswersView, SurveyAnswersInteractor,SurveyAnswerArg>(
    BaseApp.getApplication().assembly.getInstance(SurveyAnswersPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(SurveyAnswersView::class.java),
    BaseApp.getApplication().assembly.getInstance(SurveyAnswersInteractor::class.java)
), ContentScreen
