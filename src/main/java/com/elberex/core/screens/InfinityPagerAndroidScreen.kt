package com.elberex.core.screens

import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A screen whose view is an InfinityPagerView: its presenter assembles the child screens through
 * this screen's module and hands them to the view, which drives their lifecycle.
 */
abstract class InfinityPagerAndroidScreen<ROUTER : RouterWrapper,
        PRESENTER : Presenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS>,
        VIEW : InfinityPagerView<PRESENTER>,
        INTERACTOR : Interactor,
        ARGUMENTS : ScreenArguments>(presenter: PRESENTER, view: VIEW, interactor: INTERACTOR) :
    Screen<ROUTER, PRESENTER, VIEW, INTERACTOR, ARGUMENTS>(presenter, view, interactor)
