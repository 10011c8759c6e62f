/*
 * Joins the leaderboard presenter, view and interactor into one screen and forwards an empty-state
 * listener to the view.
 */
package com.elberex.rating.screens.main

import com.elberex.core.OnEmptyStateListener
import com.elberex.rating.RatingAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The rating leaderboard (on a tablet, the left pane of RatingMainTabletScreen).
 */
class RatingAndroidScreen @Inject constructor(
    presenter: RatingMainPresenter,
    view: RatingMainAndroidView,
    interactor: RatingMainInteractor
) : Screen<RatingAndroidRouter, RatingMainPresenter, RatingMainAndroidView, RatingMainInteractor, ScreenArguments>(
    presenter, view, interactor
) {
    /**
     * Null is forwarded as is; the view decides what a missing listener means.
     */
    fun setEmptyStateListener(listener: OnEmptyStateListener?) {
        view.setEmptyStateListener(listener)
    }
}
