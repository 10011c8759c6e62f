/*
 * Builds the trajectory details view model with the DI factory inside a fresh ViewModelStore of
 * its own, and ties that store's lifetime to the screen.
 */
package com.elberex.learningprograms.screens.details_trajectory

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory

class ViewModelCreator(private val screen: AndroidScreen) : () -> ElberexViewModel {

    override fun invoke(): ElberexViewModel {
        val owner = ViewModelStore()
        val viewModel = ViewModelProvider(
            owner,
            FeatherDiViewModelFactory()
        )[TrajectoryDetailsViewModel::class.java]
        // Without this listener the store, and the view model in it, would never be cleared when
        // the screen is destroyed.
        screen.addLifecycleListener(ViewModelStoreClearer(owner))
        return viewModel
    }
}
