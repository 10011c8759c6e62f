package com.elberex.info.screens.interactive

import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * An interactive (html) catalog, under its own toolbar (no action bar above it).
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class InteractiveCatalogAndroidScreen @Inject constructor(
    presenter: InteractiveCatalogPresenter,
    view: InteractiveCatalogAndroidView,
    interactor: InteractiveCatalogInteractor
) : Screen<InfoAndroidRouter, InteractiveCatalogPresenter, InteractiveCatalogAndroidView, InteractiveCatalogInteractor, InteractiveCatalogArguments>(presenter, view, interactor)
