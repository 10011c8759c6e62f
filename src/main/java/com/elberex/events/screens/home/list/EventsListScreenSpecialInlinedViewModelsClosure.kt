/*
 * Builds an EventsListViewModel through a fresh ViewModelStore and FeatherDiViewModelFactory,
 * attaches it with withViewModel, and returns it. Each call creates a new store, so repeated calls
 * give distinct view models.
 */
package com.elberex.events.screens.home.list

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.screens.Screen

class EventsListScreenSpecialInlinedViewModelsClosure(private val screen: ElberexScreen) : () -> EventsListViewModel {
    override fun invoke(): EventsListViewModel {
        // Throws ClassCastException if the screen is not an AndroidScreen.
        val androidScreen = screen as AndroidScreen
        // The lazy is read at once through value, so it defers nothing.
        val viewModel: EventsListViewModel = lazy {
            val viewModelStore = ViewModelStore()
            ViewModelProvider(viewModelStore, FeatherDiViewModelFactory())[EventsListViewModel::class.java].apply {
                // The store lives as long as the screen
                androidScreen.addLifecycleListener(object : Screen.LifecycleListener {
                    override fun onDestroy() {
                        super.onDestroy()
                        // Clearing the store calls onCleared on the view model it holds.
                        viewModelStore.clear()
                    }
                })
            }
        }.value
        screen.withViewModel(viewModel)
        return viewModel
    }
}
