/*
 * Ties the set-password step's presenter, view and interactor into one Screen.
 */
package com.elberex.authorization.screens.verification.password

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Built by injection; AuthRouter and PasswordArguments fix its router and argument types.
 */
class PasswordScreen @Inject constructor(
    presenter: PasswordPresenter,
    view: PasswordView,
    interactor: PasswordInteractor
) : Screen<AuthRouter, PasswordPresenter, PasswordView, PasswordInteractor, PasswordArguments>(
    presenter,
    view,
    interactor
)
