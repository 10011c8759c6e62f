/*
 * Passes each emitted favourite flag to screen.updateIsFavorite along with the menu item and the
 * scroll icon, so both show the same favourite state.
 */
package com.elberex.learningprograms.screens.details_trajectory

import android.view.MenuItem
import android.widget.ImageView

import kotlinx.coroutines.flow.FlowCollector

internal class TrajectoryDetailsScreenOnCreateClosure8x2x1(
    private val screen: TrajectoryDetailsScreen,
    private val favoriteItem: MenuItem,
    private val favoriteScrollIcon: ImageView
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        screen.updateIsFavorite(value, favoriteItem, favoriteScrollIcon)
    }
}
