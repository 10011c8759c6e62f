/*
 * Creates the DashboardViewModel for a screen through a new ViewModelStore and the FeatherDi
 * factory. The store's lifetime is tied to the screen by clearing it on destroy. The view model is
 * handed to the screen and then returned.
 */
package com.elberex.profile.screens.dashboard

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.screens.Screen

class DashboardScreenSpecialInlinedViewModelsClosure(private val screen: ElberexScreen) : () -> DashboardViewModel {
    override fun invoke(): DashboardViewModel {
        // The lazy is local to each invoke, so every call builds a new store and view model. It
        // only makes sure that both value reads below get the same instance.
        val viewModel = lazy {
            val store = ViewModelStore()
            val viewModel = ViewModelProvider(store, FeatherDiViewModelFactory()).get(
                DashboardViewModel::class.java
            )
            // The store lives as long as the screen and is cleared when it is destroyed
            screen.addLifecycleListener(object : Screen.LifecycleListener {
                override fun onDestroy() {
                    super.onDestroy()
                    // Clearing the store clears the view model held in it.
                    store.clear()
                }
            })
            return@lazy viewModel
        }
        screen.withViewModel(viewModel.value)
        return viewModel.value
    }
}
