package com.elberex.core.screens.share_screen

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * A bottom sheet of the ways to pass a downloaded file on.
 */
class ShareAndroidScreen @Inject constructor(
    presenter: SharePresenter,
    view: ShareAndroidView,
    interactor: Interactor
) : Screen<BaseRouter, SharePresenter, ShareAndroidView, Interactor, ShareArguments>(presenter, view, interactor)
