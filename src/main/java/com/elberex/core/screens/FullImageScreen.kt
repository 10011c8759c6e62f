package com.elberex.core.screens

import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * One image over the whole screen, zoomable, with a close button.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class FullImageScreen @Inject constructor(
    presenter: FullImagePresenter<BaseRouter>,
    view: FullImageView<BaseRouter>,
    interactor: Interactor
) : Screen<BaseRouter, FullImagePresenter<BaseRouter>, FullImageView<BaseRouter>, Interactor, FullScreenImageArguments>(
    presenter, view, interactor
)
