package com.elberex.discover.screens.pager

import com.elberex.core.app.BaseApp
import com.elberex.discover.DiscoverRouter
import com.elberex.screens.Screen

/**
 * Puts the DiscoverPager presenter, view and interactor together, each from the app assembly.
 */
class DiscoverPagerScreen : Screen<DiscoverRouter, DiscoverPagerPresenter, DiscoverPagerView, DiscoverPagerInteractor, DiscoverPagerArguments>(
    BaseApp.getApplication().assembly.getInstance(DiscoverPagerPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(DiscoverPagerView::class.java),
    BaseApp.getApplication().assembly.getInstance(DiscoverPagerInteractor::class.java)
)
