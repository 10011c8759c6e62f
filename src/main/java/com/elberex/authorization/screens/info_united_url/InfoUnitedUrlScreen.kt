/*
 * Builds the client info sheet from its injected presenter, view and interactor. It takes plain
 * ScreenArguments, so it needs no typed input.
 */
package com.elberex.authorization.screens.info_united_url

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class InfoUnitedUrlScreen @Inject constructor(
    presenter: InfoUnitedUrlPresenter,
    view: InfoUnitedUrlView,
    interactor: InfoUnitedUrlInteractor
) : Screen<AuthRouter, InfoUnitedUrlPresenter, InfoUnitedUrlView, InfoUnitedUrlInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
)
