/*
 * Builds a TaskProcessViewModel in its own ViewModelStore through FeatherDiViewModelFactory,
 * attaches it to the screen and returns it. The store is cleared when the screen is destroyed,
 * which releases the view model.
 */
package com.elberex.tasks.screens.process

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.screens.Screen

class TaskProcessScreenSpecialInlinedViewModelsClosure(private val screen: ElberexScreen) : () -> ElberexViewModel {

    override fun invoke(): ElberexViewModel {
        // The lazy value is read at once, so the block runs on every invoke: each call makes a new
        // store and view model and registers another destroy listener.
        val viewModel: ElberexViewModel = lazy {
            val viewModelStore = ViewModelStore()
            // The store is new and empty, so get always creates the view model through the
            // factory.
            val createdViewModel: ElberexViewModel = ViewModelProvider(
                viewModelStore,
                FeatherDiViewModelFactory()
            ).get(TaskProcessViewModel::class.java)
            // The store lives as long as the screen and is cleared when it is destroyed
            screen.addLifecycleListener(object : Screen.LifecycleListener {
                override fun onDestroy() {
                    super.onDestroy()
                    viewModelStore.clear()
                }
            })
            createdViewModel
        }.value
        // The screen is given the view model before the caller gets it.
        screen.withViewModel(viewModel)
        return viewModel
    }
}
