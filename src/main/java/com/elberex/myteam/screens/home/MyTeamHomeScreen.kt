/*
 * Pager screen for the team home that wires its presenter, view and interactor together, and
 * forwards tab requests and arguments to the view.
 */
package com.elberex.myteam.screens.home

import com.elberex.core.screens.InfinityPagerAndroidScreen
import com.elberex.myteam.MyTeamAndroidRouter

import javax.inject.Inject

class MyTeamHomeScreen @Inject constructor(
    presenter: MyTeamHomePresenter,
    view: MyTeamHomeView,
    interactor: MyTeamHomeInteractor
) : InfinityPagerAndroidScreen<MyTeamAndroidRouter, MyTeamHomePresenter, MyTeamHomeView, MyTeamHomeInteractor, MyTeamHomeArgument>(
    presenter, view, interactor
) {

    fun showMaterialTab() {
        view.showMaterialTab()
    }

    override fun setArguments(args: MyTeamHomeArgument?) {
        super.setArguments(args)
        // Also passes the selection to the pager's current tabs; null arguments leave the tabs
        // unchanged.
        args?.args?.let { view.setSelectedUser(it) }
    }
}
