package com.elberex.authorization.screens.login.multiple_login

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
class MultipleLoginScreen @Inject constructor(
    presenter: MultiplePresenter,
    view: MultipleLoginView,
    interactor: MultipleLoginInteractor
) : Screen<AuthRouter, CommonLoginPresenter, CommonLoginView, CommonLoginInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
)
