package com.elberex.authorization.screens.login.login_oauth

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class LoginOAuthScreen @Inject constructor(
    presenter: LoginOAuthPresenter,
    view: LoginOAuthView,
    interactor: LoginOAuthInteractor
) : Screen<AuthRouter, LoginOAuthPresenter, LoginOAuthView, LoginOAuthInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
)
