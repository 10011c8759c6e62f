/*
 * Creates a TrackDetailsViewModel in a fresh ViewModelStore through FeatherDiViewModelFactory,
 * ties clearing of that store to the screen's destruction, and registers the model with
 * screen.withViewModel before returning it.
 */
package com.elberex.myteam.screens.materials_tab.track_details

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.screens.Screen

class TrackDetailsScreenSpecialInlinedViewModelsClosure(
    private val screen: ElberexScreen,
) : () -> TrackDetailsViewModel {
    override fun invoke(): TrackDetailsViewModel {
        // Throws ClassCastException if the screen is not an AndroidScreen.
        val androidScreen = screen as AndroidScreen
        // The lazy is read at once, so its body runs on every invoke, giving a new store and model
        // each call.
        val viewModel = lazy {
            val store = ViewModelStore()
            val model = ViewModelProvider(store, FeatherDiViewModelFactory())
                .get(TrackDetailsViewModel::class.java)
            // The store lives as long as the screen and is cleared when it is destroyed
            androidScreen.addLifecycleListener(object : Screen.LifecycleListener {
                override fun onDestroy() {
                    super.onDestroy()
                    store.clear()
                }
            })
            model
        }.value
        screen.withViewModel(viewModel)
        return viewModel
    }
}
