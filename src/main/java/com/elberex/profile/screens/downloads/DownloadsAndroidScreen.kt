package com.elberex.profile.screens.downloads

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The downloads manager: downloaded and queued materials.
 */
class DownloadsAndroidScreen @Inject constructor(
    presenter: DownloadsPresenter,
    view: DownloadsAndroidView,
    interactor: DownloadsInteractor
) : Screen<ProfileAndroidRouter, DownloadsPresenter, DownloadsAndroidView, DownloadsInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
), ContentScreen
