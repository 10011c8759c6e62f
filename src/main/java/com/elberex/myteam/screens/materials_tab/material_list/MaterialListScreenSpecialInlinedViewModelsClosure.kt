/*
 * Builds a MaterialListViewModel in a private ViewModelStore with the FeatherDi factory. It clears
 * that store when the screen is destroyed and registers the model with the screen before returning
 * it.
 */
package com.elberex.myteam.screens.materials_tab.material_list

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.screens.Screen

/**
 * Ленивый доступ к [MaterialListViewModel]
 *
 * @param screen текущий экран
 */
class MaterialListScreenSpecialInlinedViewModelsClosure(private val screen: ElberexScreen) : () -> MaterialListViewModel {

    override fun invoke(): MaterialListViewModel {
        // Throws ClassCastException if the screen is not an AndroidScreen.
        val androidScreen = screen as AndroidScreen
        // The lazy is read immediately, so it defers nothing: each invoke creates a new store,
        // model and destroy listener.
        val model = lazy {
            val store = ViewModelStore()
            val model = ViewModelProvider(store, FeatherDiViewModelFactory())
                .get(MaterialListViewModel::class.java)
            androidScreen.addLifecycleListener(object : Screen.LifecycleListener {

                override fun onDestroy() {
                    super.onDestroy()
                    // Clearing the store calls the model's onCleared, so the model's lifetime ends
                    // with the screen.
                    store.clear()
                }
            })
            model
        }.value
        screen.withViewModel(model)
        return model
    }
}
