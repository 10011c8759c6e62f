package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * One badge: its description, who awarded it, and the award, fine or revoke action.
 */
class RewardDetailsScreen @Inject constructor(
    presenter: RewardDetailsPresenter,
    view: RewardDetailsView,
    interactor: RewardDetailsInteractor
) : Screen<BaseRouter, RewardDetailsPresenter, RewardDetailsView, RewardDetailsInteractor, RewardDetailsArguments>(
    presenter, view, interactor
) {
    /** A forward hands the reward in before the sheet is built: the presenter shows it once it is. */
    override fun created() {
        super.created()
        presenter.setArguments(presenter.arguments)
    }
}
