/*
 * Builds the program-details screen from a presenter, view and interactor taken from the
 * application's assembly, and marks it as a content screen.
 */
package com.elberex.myteam.screens.program_details

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen

class MyTeamProgramDetailsAndroidScreen :
    Screen<MyTeamAndroidRouter, MyTeamProgramDetailsPresenter, MyTeamProgramDetailsView, MyTeamProgramDetailsInteractor, MyTeamProgramDetailsArg>(
        BaseApp.getApplication().assembly.getInstance(MyTeamProgramDetailsPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(MyTeamProgramDetailsView::class.java),
        BaseApp.getApplication().assembly.getInstance(MyTeamProgramDetailsInteractor::class.java)
    ), ContentScreen
