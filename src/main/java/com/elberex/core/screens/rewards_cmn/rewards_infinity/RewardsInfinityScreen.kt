package com.elberex.core.screens.rewards_cmn.rewards_infinity

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Tabs of rewards by category, with an "All" tab first.
 */
class RewardsInfinityScreen @Inject constructor(
    presenter: RewardsInfinityPresenter,
    view: RewardsInfinityAndroidView,
    interactor: RewardsInfinityInteractor
) : Screen<BaseRouter, RewardsInfinityPresenter, RewardsInfinityAndroidView, RewardsInfinityInteractor, RewardsInfinityScreenArguments>(
    presenter, view, interactor
)
