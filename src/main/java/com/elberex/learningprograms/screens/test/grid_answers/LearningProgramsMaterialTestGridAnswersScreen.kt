/*
 * Hosts the material test grid answers screen and ties its presenter, view and interactor
 * together. It has no action bar, keeps the navigation drawer locked, and blocks the back action
 * until the presenter allows it.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED,
    lockNavigationDrawer = OptionValue.ENABLED
)
class LearningProgramsMaterialTestGridAnswersScreen @Inject constructor(
    presenter: LearningProgramsMaterialTestGridAnswersPresenter,
    view: LearningProgramsMaterialTestGridAnswersAndroidView,
    interactor: LearningProgramsMaterialTestGridAnswersInteractor
) : Screen<LearningProgramsRouter, LearningProgramsMaterialTestGridAnswersPresenter, LearningProgramsMaterialTestGridAnswersAndroidView, LearningProgramsMaterialTestGridAnswersInteractor, LearningProgramsMaterialTestGridAnswersArguments>(
    presenter,
    view,
    interactor
), ContentScreen {

    /**
     * Starts false, so canGoBack refuses back navigation until the presenter's end button sets it
     * to true just before it routes back to the program.
     */
    var isCanBack = false

    override fun canGoBack(): Boolean = isCanBack

}
