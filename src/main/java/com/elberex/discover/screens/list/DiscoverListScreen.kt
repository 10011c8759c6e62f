package com.elberex.discover.screens.list

import com.elberex.core.app.BaseApp
import com.elberex.discover.DiscoverRouter
import com.elberex.screens.Screen

/**
 * One category page of the discover pager; the pager sets its arguments after creating it.
 */
internal class DiscoverListScreen :
    Screen<DiscoverRouter, DiscoverListPresenter, DiscoverListView, DiscoverListInteractor, DiscoverListArguments>(
        BaseApp.getApplication().assembly.getInstance(DiscoverListPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(DiscoverListView::class.java),
        BaseApp.getApplication().assembly.getInstance(DiscoverListInteractor::class.java)
    )
