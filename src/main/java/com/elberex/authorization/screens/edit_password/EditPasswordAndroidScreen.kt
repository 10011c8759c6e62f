/*
 * Builds the password change screen from its injected presenter, view and interactor; it is routed
 * by AuthRouter and takes EditPasswordArguments.
 */
package com.elberex.authorization.screens.edit_password

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class EditPasswordAndroidScreen @Inject constructor(
    presenter: EditPasswordPresenter,
    view: EditPasswordAndroidView,
    interactor: EditPasswordInteractor
) : Screen<AuthRouter, EditPasswordPresenter, EditPasswordAndroidView, EditPasswordInteractor, EditPasswordArguments>(
    presenter,
    view,
    interactor
)
