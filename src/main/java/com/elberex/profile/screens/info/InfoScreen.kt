package com.elberex.profile.screens.info

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The user's personal info: contacts, groups, chief and form answers.
 */
class InfoScreen @Inject constructor(
    presenter: InfoPresenter,
    view: InfoView,
    interactor: InfoInteractor
) : Screen<ProfileAndroidRouter, InfoPresenter, InfoView, InfoInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
), ContentScreen
