/*
 * Binds the injected HTML presenter, view and interactor into one screen that takes HtmlArguments.
 * It asks the framework for no action bar, a screen kept on and a locked navigation drawer.
 */
package com.elberex.core.screens.presentation.html

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.routing.RouterWrapper

import javax.inject.Inject

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED,
    keepScreenOn = OptionValue.ENABLED,
    lockNavigationDrawer = OptionValue.ENABLED
)
class HtmlScreen @Inject constructor(presenter: HtmlPresenter, view: HtmlAndroidView, interactor: HtmlInteractor) : Screen<RouterWrapper, HtmlPresenter, HtmlAndroidView, HtmlInteractor, HtmlArguments>(presenter, view, interactor), ContentScreen
