package com.elberex.rating.screens.conditions

import com.elberex.rating.RatingAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The rating rules screen (phone).
 */
class ConditionsAndroidScreen @Inject constructor(
    presenter: ConditionsPresenter,
    view: ConditionsAndroidView,
    interactor: ConditionsInteractor
) : Screen<RatingAndroidRouter, ConditionsPresenter, ConditionsAndroidView, ConditionsInteractor, ConditionsArguments>(
    presenter, view, interactor
)
