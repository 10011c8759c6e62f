/*
 * Builds the interaction list screen from an injected presenter, view and interactor. The screen
 * is typed by the learning-programs router and ListInteractionsScreenArguments, and all three
 * parts go unchanged to the Screen base class.
 */
package com.elberex.learningprograms.screens.interactions

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.IsTransparentScreen
import javax.inject.Inject

@IsTransparentScreen
class ListInteractionsScreen @Inject constructor(
        presenter: ListInteractionsPresenter,
        view: ListInteractionsAndroidView,
        interactor: ListInteractionsInteractor
) : Screen<LearningProgramsRouter, ListInteractionsPresenter, ListInteractionsAndroidView, ListInteractionsInteractor, ListInteractionsScreenArguments>(presenter, view, interactor), ContentScreen
