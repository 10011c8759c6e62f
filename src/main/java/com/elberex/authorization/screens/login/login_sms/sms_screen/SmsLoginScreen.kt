package com.elberex.authorization.screens.login.login_sms.sms_screen

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.screens.login.CommonLoginInteractor
import com.elberex.authorization.screens.login.CommonLoginPresenter
import com.elberex.authorization.screens.login.CommonLoginView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The presenter, view and interactor are the login ones, typed by their common bases.
 */
class SmsLoginScreen @Inject constructor(
    presenter: SmsLoginPresenter,
    view: SmsLoginView,
    interactor: SmsLoginInteractor
) : Screen<AuthRouter, CommonLoginPresenter, CommonLoginView, CommonLoginInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
)
