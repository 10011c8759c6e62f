package com.elberex.info.screens.images

import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * A material's image over the whole screen.
 */
class ImageAndroidScreen @Inject constructor(
    presenter: ImagePresenter,
    view: ImageFullScreenAndroidView,
    interactor: Interactor
) : Screen<InfoAndroidRouter, ImagePresenter, ImageFullScreenAndroidView, Interactor, ImageArguments>(presenter, view, interactor)
