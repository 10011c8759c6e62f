/*
 * Builds a SearchViewModel for the screen in a private ViewModelStore, clears that store when the
 * screen is destroyed, attaches the model to the screen and returns it.
 */
package com.elberex.info.screens.search

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.screens.Screen

class SearchScreenSpecialInlinedViewModelsClosure(private val screen: ElberexScreen): () -> ElberexViewModel {
    override fun invoke(): ElberexViewModel {
        (screen as AndroidScreen)
        // The lazy value is read at once, so it defers nothing and runs once per invoke.
        val value = lazy {
            // A new store on each call means the provider never finds a cached model, so the
            // factory creates a new one every time.
            val store = ViewModelStore()
            val model = ViewModelProvider(
                store,
                FeatherDiViewModelFactory()
            )[SearchViewModel::class.java]
            // The store lives as long as the screen and is cleared when it is destroyed.
            screen.addLifecycleListener(object : Screen.LifecycleListener {
                override fun onDestroy() {
                    super.onDestroy()
                    store.clear()
                }
            })
            model
        }.value
        screen.withViewModel(value)
        return value
    }
}
