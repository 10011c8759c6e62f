package com.elberex.core.screens.profile.progress.month_focus_details

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The materials of the month's focus, as a list.
 */
class MonthFocusDetailsScreen @Inject constructor(
    presenter: MonthFocusDetailsPresenter,
    view: MonthFocusDetailsView,
    interactor: MonthFocusDetailsInteractor
) : Screen<BaseRouter, MonthFocusDetailsPresenter, MonthFocusDetailsView, MonthFocusDetailsInteractor, MonthFocusDetailsScreenArguments>(
    presenter, view, interactor
)
