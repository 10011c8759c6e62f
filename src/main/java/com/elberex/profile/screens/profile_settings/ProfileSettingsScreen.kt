/*
 * Binds the profile settings presenter, view and interactor into one Screen routed by
 * ProfileAndroidRouter with plain ScreenArguments, and marks it as a ContentScreen.
 */
package com.elberex.profile.screens.profile_settings

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class ProfileSettingsScreen @Inject constructor(
    presenter: ProfileSettingsPresenter,
    view: ProfileSettingsView,
    interactor: ProfileSettingsInteractor
) : Screen<ProfileAndroidRouter, ProfileSettingsPresenter, ProfileSettingsView, ProfileSettingsInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
), ContentScreen
