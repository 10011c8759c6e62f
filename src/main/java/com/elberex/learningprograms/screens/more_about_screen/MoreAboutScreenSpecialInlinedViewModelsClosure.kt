/*
 * Supplies the MoreAboutViewModel for an ElberexScreen. Each call makes a ViewModelStore, gets the
 * view model from it through FeatherDiViewModelFactory, clears the store when the screen is
 * destroyed, and passes the view model to the screen before returning it.
 */
package com.elberex.learningprograms.screens.more_about_screen

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.screens.Screen

class MoreAboutScreenSpecialInlinedViewModelsClosure(
    private val screen: ElberexScreen
) : () -> ElberexViewModel {
    override fun invoke(): ElberexViewModel {
        // The lazy value is read at once, so the block runs on every invoke and creates a new
        // store and listener each time.
        val viewModel: ElberexViewModel = lazy {
            val viewModelStore = ViewModelStore()
            ViewModelProvider(viewModelStore, FeatherDiViewModelFactory())[MoreAboutViewModel::class.java].also {
                // The store lives only as long as the screen
                screen.addLifecycleListener(object : Screen.LifecycleListener {
                    override fun onDestroy() {
                        super.onDestroy()
                        // ViewModelStore.clear calls onCleared on the view models it holds and
                        // empties the store.
                        viewModelStore.clear()
                    }
                })
            }
        }.value
        screen.withViewModel(viewModel)
        return viewModel
    }
}
