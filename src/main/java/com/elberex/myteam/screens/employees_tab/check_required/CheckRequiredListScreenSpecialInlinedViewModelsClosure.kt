/*
 * Creates the CheckRequiredListViewModel for a screen in its own ViewModelStore through the
 * FeatherDi factory. It ties that store's lifetime to the screen's destroy event, registers the
 * model with the screen and returns it.
 */
package com.elberex.myteam.screens.employees_tab.check_required

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.screens.Screen

class CheckRequiredListScreenSpecialInlinedViewModelsClosure(
    private val screen: ElberexScreen
) : () -> CheckRequiredListViewModel {

    override fun invoke(): CheckRequiredListViewModel {
        // Throws ClassCastException unless the screen is an AndroidScreen; after this line, the
        // screen is smart-cast for the calls below.
        screen as AndroidScreen
        // The lazy block first runs when withViewModel reads it, so every invoke builds a fresh
        // store and view model.
        val viewModel: CheckRequiredListViewModel by lazy {
            val store = ViewModelStore()

            val model = ViewModelProvider(
                store,
                FeatherDiViewModelFactory()
            )[CheckRequiredListViewModel::class.java]

            // The view model store lives as long as the screen
            screen.addLifecycleListener(object : Screen.LifecycleListener {
                override fun onDestroy() {
                    super.onDestroy()
                    // Clearing the store clears the view model, which cancels its viewModelScope
                    // and any request still running.
                    store.clear()
                }
            })
            model
        }

        screen.withViewModel(viewModel)

        return viewModel
    }
}
