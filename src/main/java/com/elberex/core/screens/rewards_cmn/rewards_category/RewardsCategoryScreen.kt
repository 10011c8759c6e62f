package com.elberex.core.screens.rewards_cmn.rewards_category

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * A grid of the rewards of one category, a page of RewardsInfinityScreen.
 */
class RewardsCategoryScreen @Inject constructor(
    presenter: RewardsCategoryPresenter,
    view: RewardsCategoryAndroidView,
    interactor: RewardsCategoryInteractor
) : Screen<BaseRouter, RewardsCategoryPresenter, RewardsCategoryAndroidView, RewardsCategoryInteractor, RewardsCategoryScreenArguments>(
    presenter, view, interactor
) {
    /**
     * Pull to refresh on the page reloads the whole pager through listener.
     */
    fun setRefreshListener(listener: () -> Unit) {
        presenter.setRefreshListener(listener)
    }
}
