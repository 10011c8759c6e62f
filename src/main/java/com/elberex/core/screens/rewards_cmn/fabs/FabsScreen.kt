package com.elberex.core.screens.rewards_cmn.fabs

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The award and fine buttons over the employee's screen.
 */
class FabsScreen @Inject constructor(
    presenter: FabsPresenter,
    view: FabsAndroidView,
    interactor: Interactor
) : Screen<BaseRouter, FabsPresenter, FabsAndroidView, Interactor, FabsArg>(presenter, view, interactor)
