package com.elberex.core.screens.rewards_cmn.fabs

import com.elberex.core.data.Reward
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * A manager's action menu for an employee: pick a badge to award, or a negative one to fine.
 */
class FabsPresenter @Inject constructor() : Presenter<BaseRouter, FabsAndroidView, Interactor, FabsArg>() {

    fun onAwardClick() = openRewards(Reward.award)

    fun onWarnClick() = openRewards(Reward.fine)

    fun onCloseClick() {
        back()
    }

    private fun openRewards(action: Int) {
        router.startRewardsCategoryScreen(true, action, null, arguments.userId, arguments.managerId)
    }
}
