package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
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
    /**
     * A forward hands the reward in before the sheet is built: the presenter shows it once it is.
     * Opened by badge id alone (a web link), the badge is fetched first and shown with the other
     * arguments the screen was opened with.
     */
    override fun created() {
        super.created()
        val arguments = presenter.arguments ?: return
        if (arguments.badgeData != null) return presenter.setArguments(arguments)
        addDisposable(interactor.getReward(arguments.reward.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                presenter.setArguments(RewardDetailsArguments(it, arguments.isUserBoss, arguments.rewardAction, arguments.userId, arguments.autoUnlockAchievement, arguments.managerId))
            }, { view.showConnectionError() }))
    }
}
