package com.elberex.learningprograms.screens.material_not_available

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.android.IsTransparentScreen
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Sheet telling that a material is not downloaded for offline use.
 */
@IsTransparentScreen
internal class MaterialNotAvailableScreen @Inject constructor(
    presenter: MaterialNotAvailablePresenter,
    view: MaterialNotAvailableView,
    interactor: MaterialNotAvailableInteractor
) : Screen<LearningProgramsRouter, MaterialNotAvailablePresenter, MaterialNotAvailableView, MaterialNotAvailableInteractor, MaterialNotAvailableArguments>(presenter, view, interactor)
