package com.elberex.authorization.screens.info_united_url

import com.elberex.authorization.AuthRouter
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * "Become our client" sheet: the e-mail link opens the mail app to the sales team.
 */
class InfoUnitedUrlPresenter @Inject constructor(
    private val emailAppLauncher: EmailAppLauncher
) : Presenter<AuthRouter, InfoUnitedUrlView, InfoUnitedUrlInteractor, ScreenArguments>() {

    fun openEmail(email: String) {
        emailAppLauncher.start("", true, email)
    }
}
