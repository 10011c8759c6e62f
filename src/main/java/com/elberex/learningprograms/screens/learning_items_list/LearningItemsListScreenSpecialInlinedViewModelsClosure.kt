/*
 * Creates the list view model for a screen. It uses a fresh view model store and a provider backed
 * by the DI factory, ties clearing of the store to the screen's destruction, and registers the
 * model with the screen before returning it.
 */
package com.elberex.learningprograms.screens.learning_items_list

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.screens.Screen

class LearningItemsListScreenSpecialInlinedViewModelsClosure(
    private val screen: ElberexScreen,
) : () -> LearningItemsListViewModel {
    override fun invoke(): LearningItemsListViewModel {
        val viewModel: ElberexViewModel = screen.let {
            // The lazy is read immediately through value, so the block runs on every invoke. Each
            // call creates its own store, model and lifecycle listener.
            lazy {
                val viewModelStore = ViewModelStore()
                val provider = ViewModelProvider(
                    viewModelStore, FeatherDiViewModelFactory()
                )
                val model: LearningItemsListViewModel = provider[LearningItemsListViewModel::class.java]
                // The store lives as long as the screen does
                it.addLifecycleListener(object : Screen.LifecycleListener {
                    override fun onDestroy() {
                        super.onDestroy()
                        // Clearing the store calls onCleared on the model it holds, ending its
                        // scope with the screen.
                        viewModelStore.clear()
                    }
                })
                model
            }.value
        }
        screen.withViewModel(viewModel)
        // The provider was asked for this exact class, so the cast back from ElberexViewModel
        // matches.
        return viewModel as LearningItemsListViewModel
    }
}
