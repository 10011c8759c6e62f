/*
 * Declares the survey answer details screen, handing the generic Screen its details presenter,
 * view and interactor, each resolved by class from the application's assembly.
 * SurveyAnswerDetailsArg is its argument type, and the router is MyTeam's.
 */
package com.elberex.myteam.screens.answers_survey_details

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class SurveyAnswerDetailsScreen : Screen<MyTeamAndroidRouter, SurveyAnswersDetailsPresenter,
        SurveyAnswersDetailsView, SurveyAnswersDetailsInteractor, SurveyAnswerDetailsArg>(
    BaseApp.getApplication().assembly.getInstance(SurveyAnswersDetailsPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(SurveyAnswersDetailsView::class.java),
    BaseApp.getApplication().assembly.getInstance(SurveyAnswersDetailsInteractor::class.java)
), ContentScreen
