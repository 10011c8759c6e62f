/*
 * Creates the details view model in a new ViewModelStore through the DI factory. It ties that
 * store's lifetime to the screen by registering a ViewModelStoreClearer.
 */
package com.elberex.events.screens.details

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory

class ViewModelInitializer(private val screen: AndroidScreen): () -> EventDetailsViewModel {
    override fun invoke(): EventDetailsViewModel {
        // Each screen gets its own store, cleared when the screen is destroyed
        val viewModelStore = ViewModelStore()
        val provider = ViewModelProvider(viewModelStore, FeatherDiViewModelFactory())
        // The store is new and holds nothing yet, so the provider has no cached instance and asks
        // the factory for one.
        val eventsViewModel = provider.get(EventDetailsViewModel::class.java)

        screen.addLifecycleListener(ViewModelStoreClearer(viewModelStore = viewModelStore))

        return eventsViewModel
    }
}
