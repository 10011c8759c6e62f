/*
 * Binds the presenter, view and interactor into a screen that keeps the display on. While
 * waitForFinish is set, back navigation is delegated to the presenter and refused.
 */
package com.elberex.core.screens.presentation.scorm

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.routing.RouterWrapper

import javax.inject.Inject

@ScreenOptions(keepScreenOn = OptionValue.ENABLED)
open class ScormScreen @Inject constructor(
    presenter: ScormPresenter,
    view: ScormAndroidView,
    interactor: ScormInteractor
)
    : Screen<RouterWrapper, ScormPresenter, ScormAndroidView, ScormInteractor, ScormArguments>(
    presenter, view, interactor
),
    ContentScreen {

    var waitForFinish = true

    /**
     * Each refused press calls onBackPressed, which ignores repeats after the first.
     */
    override fun canGoBack(): Boolean {
        if (waitForFinish) presenter.onBackPressed()
        return !waitForFinish
    }
}
