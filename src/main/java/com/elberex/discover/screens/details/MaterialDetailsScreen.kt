package com.elberex.discover.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.discover.DiscoverRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

/**
 * The video material screen: its presenter, view and interactor, each from the app assembly.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class MaterialDetailsScreen : Screen<DiscoverRouter, DiscoverMaterialDetailsPresenter, DiscoverMaterialDetailsView,
        DiscoverMaterialDetailsIntetactor, DiscoverMaterialDetailsArguments>(
    BaseApp.getApplication().assembly.getInstance(DiscoverMaterialDetailsPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(DiscoverMaterialDetailsView::class.java),
    BaseApp.getApplication().assembly.getInstance(DiscoverMaterialDetailsIntetactor::class.java)
) {

    /** Back first leaves full screen for the frame, as the presenter decides. */
    override fun canGoBack(): Boolean = presenter.canGoBack()
}
