/*
 * Builds the registration screen from its injected presenter, view and interactor; it is routed by
 * AuthRouter and takes plain ScreenArguments.
 */
package com.elberex.authorization.screens.registration_screen

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class RegistrationScreen @Inject constructor(
    presenter: RegistrationPresenter,
    view: RegistrationView,
    interactor: RegistrationInteractor
) : Screen<AuthRouter, RegistrationPresenter, RegistrationView, RegistrationInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
)
