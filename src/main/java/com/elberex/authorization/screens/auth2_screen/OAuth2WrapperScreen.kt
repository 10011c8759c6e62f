package com.elberex.authorization.screens.auth2_screen

import com.elberex.core.screens.wrapper_screen.WrapperAndroidView
import com.elberex.core.screens.wrapper_screen.WrapperPresenter
import com.elberex.core.screens.wrapper_screen.WrapperScreen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/** The sign-in page (OAuth2Screen), replaced by the empty state with support when the page fails. */
class OAuth2WrapperScreen @Inject constructor(
    presenter: WrapperPresenter,
    view: WrapperAndroidView,
    interactor: Interactor
) : WrapperScreen(presenter, view, interactor) {
    override fun getChildMainScreen() = OAuth2Screen::class.java
}
