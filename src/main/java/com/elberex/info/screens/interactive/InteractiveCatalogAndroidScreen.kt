package com.elberex.info.screens.interactive

import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * An interactive (html) catalog.
 */
class InteractiveCatalogAndroidScreen @Inject constructor(
    presenter: InteractiveCatalogPresenter,
    view: InteractiveCatalogAndroidView,
    interactor: InteractiveCatalogInteractor
) : Screen<InfoAndroidRouter, InteractiveCatalogPresenter, InteractiveCatalogAndroidView, InteractiveCatalogInteractor, InteractiveCatalogArguments>(presenter, view, interactor)
