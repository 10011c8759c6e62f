/*
 * Creates a GlobalSearchViewModel in its own new ViewModelStore, using a
 * FeatherDiViewModelFactory, and attaches it to the given screen. A lifecycle listener on the
 * screen clears that store when the screen is destroyed, so the view model lives exactly as long
 * as the screen.
 */
package com.elberex.profile.screens.search.page

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.screens.Screen

/**
 * Supplies the search view model for a screen.
 */
internal class GlobalSearchScreenSpecialInlinedViewModelsClosure(
    private val screen: ElberexScreen
) : Function0<ElberexViewModel> {

    /**
     * Each call builds a new store and view model, because the lazy delegate is local to this call
     * and nothing is kept between calls.
     */
    override fun invoke(): ElberexViewModel {
        val searchViewModel by lazy {
            val viewModelStore = ViewModelStore()
            val viewModel = ViewModelProvider(
                viewModelStore,
                FeatherDiViewModelFactory(),
            )[GlobalSearchViewModel::class.java]
            // The store lives as long as the screen and is cleared when it is destroyed
            screen.addLifecycleListener(
                object : Screen.LifecycleListener {
                    override fun onDestroy() {
                        super.onDestroy()
                        // Clearing the store clears the view model, which cancels its
                        // viewModelScope.
                        viewModelStore.clear()
                    }
                }
            )
            viewModel
        }
        // This first read runs the lazy block, so the store, the view model and the listener all
        // exist before the screen gets the instance; the return hands back that same instance.
        this.screen.withViewModel(searchViewModel)
        return searchViewModel
    }
}
