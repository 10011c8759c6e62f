/*
 * Wraps the presenter, view and interactor; its three methods only forward to the view, so whoever
 * holds the screen drives the empty state without reaching the view.
 */
package com.elberex.rating.screens.detalization

import com.elberex.core.OnEmptyStateListener
import com.elberex.rating.RatingAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * A user's achievements: place, points, badges by category, KPI and materials.
 */
class DetalizationScreen @Inject constructor(
    presenter: DetalizationPresenter,
    view: DetalizationView,
    interactor: DetalizationInteractor
) : Screen<RatingAndroidRouter, DetalizationPresenter, DetalizationView, DetalizationInteractor, DetalizationArguments>(presenter, view, interactor) {
    /**
     * A null listener is passed to the view unchanged.
     */
    fun setEmptyStateListener(listener: OnEmptyStateListener?) {
        view.setEmptyStateListener(listener)
    }

    fun showEmptyView() {
        view.showEmptyView()
    }

    fun hideEmptyView() {
        view.hideEmptyView()
    }
}
