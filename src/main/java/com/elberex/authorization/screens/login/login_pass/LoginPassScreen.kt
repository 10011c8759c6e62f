package com.elberex.authorization.screens.login.login_pass

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class LoginPassScreen @Inject constructor(
    presenter: LoginPassPresenter,
    view: LoginPassView,
    interactor: LoginPassInteractor
) : Screen<AuthRouter, LoginPassPresenter, LoginPassView, LoginPassInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
)
