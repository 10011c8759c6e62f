package com.elberex.authorization.screens.login.login_oauth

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
class LoginOAuthScreen @Inject constructor(
    presenter: LoginOAuthPresenter,
    view: LoginOAuthView,
    interactor: LoginOAuthInteractor
) : Screen<AuthRouter, CommonLoginPresenter, CommonLoginView, CommonLoginInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
)
