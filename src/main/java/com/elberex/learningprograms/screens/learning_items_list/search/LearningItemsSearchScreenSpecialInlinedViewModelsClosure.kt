/*
 * Builds the search view model for a screen each time it is called, keeping it in its own
 * ViewModelStore that is cleared when the screen is destroyed.
 */
package com.elberex.learningprograms.screens.learning_items_list.search

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.screens.Screen

class LearningItemsSearchScreenSpecialInlinedViewModelsClosure(
    private val screen: ElberexScreen

) : () -> ElberexViewModel {

    override fun invoke(): ElberexViewModel {

        val viewModel: ElberexViewModel = screen.let {

            // Reading viewModel just below runs this lazy block at once, so every invoke creates a
            // new store and model.
            val viewModel: ElberexViewModel by lazy {
                val store = ViewModelStore()

                val model: ElberexViewModel = ViewModelProvider(
                    store, FeatherDiViewModelFactory()
                ).get(
                    LearningItemsSearchViewModel::class.java
                )

                // The store lives only as long as the screen
                it.addLifecycleListener(object : Screen.LifecycleListener {
                    override fun onDestroy() {
                        super.onDestroy()
                        // Clearing the store clears the models it holds, tying the model's
                        // lifetime to this screen.
                        store.clear()
                    }
                }
                )

                model
            }

            viewModel
        }

        // The screen receives the model before it is returned to the caller.
        screen.withViewModel(viewModel)
        return viewModel
    }
}
