package com.elberex.core.module.accesscode.modules.screens

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * Asks for the company access code. Back is blocked until the code is accepted; the screen's own toolbar
 * (no action bar above it) offers leaving.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class AccessCodeScreen @Inject constructor(
    presenter: AccessCodePresenter,
    view: AccessCodeView,
    interactor: AccessCodeInteractor
) : Screen<BaseRouter, AccessCodePresenter, AccessCodeView, AccessCodeInteractor, AccessCodeScreenArguments>(
    presenter, view, interactor
) {

    private var canGoBack = false

    fun setCanGoBack(canGoBack: Boolean) {
        this.canGoBack = canGoBack
    }

    override fun canGoBack(): Boolean = canGoBack
}
