package com.elberex.core.screens.contact_support

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The ways to reach support that the company configuration offers.
 */
class SupportScreen @Inject constructor(
    presenter: SupportPresenter,
    view: SupportView,
    interactor: SupportInteractor
) : Screen<BaseRouter, SupportPresenter, SupportView, SupportInteractor, ScreenArguments>(presenter, view, interactor)
