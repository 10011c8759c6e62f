package com.elberex.authorization.screens.login.login_sms.phone_screen

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class PhoneLoginScreen @Inject constructor(
    presenter: PhoneLoginPresenter,
    view: PhoneLoginView,
    interactor: PhoneLoginInteractor
) : Screen<AuthRouter, PhoneLoginPresenter, PhoneLoginView, PhoneLoginInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
)
