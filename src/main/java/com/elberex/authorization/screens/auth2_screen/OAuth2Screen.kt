package com.elberex.authorization.screens.auth2_screen

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/** The identity provider's sign-in page, shown inside OAuth2WrapperScreen. */
class OAuth2Screen @Inject constructor(
    presenter: OAuth2Presenter,
    view: OAuth2AndroidView,
    interactor: OAuth2Interactor
) : Screen<AuthRouter, OAuth2Presenter, OAuth2AndroidView, OAuth2Interactor, OAuth2Arguments>(
    presenter,
    view,
    interactor
)
