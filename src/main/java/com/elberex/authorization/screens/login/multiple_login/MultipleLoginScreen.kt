package com.elberex.authorization.screens.login.multiple_login

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class MultipleLoginScreen @Inject constructor(
    presenter: MultiplePresenter,
    view: MultipleLoginView,
    interactor: MultipleLoginInteractor
) : Screen<AuthRouter, MultiplePresenter, MultipleLoginView, MultipleLoginInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
)
