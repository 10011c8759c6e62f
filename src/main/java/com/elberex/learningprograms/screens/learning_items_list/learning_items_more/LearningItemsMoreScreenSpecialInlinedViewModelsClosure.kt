/*
 * Builds a LearningItemsListViewModel for an ElberexScreen through a FeatherDiViewModelFactory
 * provider over its own ViewModelStore, clears that store on the screen's onDestroy, and registers
 * the model with the screen.
 */
package com.elberex.learningprograms.screens.learning_items_list.learning_items_more

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.learningprograms.screens.learning_items_list.LearningItemsListViewModel
import com.elberex.screens.Screen

class LearningItemsMoreScreenSpecialInlinedViewModelsClosure(
    private val owner: ElberexScreen
) : () -> LearningItemsListViewModel {

    override fun invoke(): LearningItemsListViewModel {
        val viewModel: ElberexViewModel by lazy {
            // A fresh store on each invocation means every call creates a new view model instead
            // of sharing one.
            val viewModelStore = ViewModelStore()
            ViewModelProvider(viewModelStore, FeatherDiViewModelFactory())
                .get(LearningItemsListViewModel::class.java)
                .also {
                    owner.addLifecycleListener(object : Screen.LifecycleListener {
                        override fun onDestroy() {
                            super.onDestroy()
                            // Clearing the store triggers onCleared on the view model it holds.
                            viewModelStore.clear()
                        }
                    })
                }
        }
        owner.withViewModel(viewModel)
        // The cast holds because the provider was asked for LearningItemsListViewModel.
        return viewModel as LearningItemsListViewModel
    }
}
