package com.elberex.authorization.screens.login.login_sms.sms_screen

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class SmsLoginScreen @Inject constructor(
    presenter: SmsLoginPresenter,
    view: SmsLoginView,
    interactor: SmsLoginInteractor
) : Screen<AuthRouter, SmsLoginPresenter, SmsLoginView, SmsLoginInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
)
