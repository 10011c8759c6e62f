package com.elberex.rating.screens.conditions

import com.elberex.rating.RatingAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The rating rules screen on a tablet; the same presenter and view.
 */
class ConditionsTabletAndroidScreen @Inject constructor(
    presenter: ConditionsPresenter,
    view: ConditionsAndroidView,
    interactor: ConditionsInteractor
) : Screen<RatingAndroidRouter, ConditionsPresenter, ConditionsAndroidView, ConditionsInteractor, ConditionsArguments>(
    presenter, view, interactor
)
