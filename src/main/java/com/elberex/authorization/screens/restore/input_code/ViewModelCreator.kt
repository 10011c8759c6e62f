/*
 * Creates an InputCodeViewModel in a private ViewModelStore with the FeatherDi factory. It ties
 * the store's lifetime to the screen by registering a lifecycle listener that clears it.
 */
package com.elberex.authorization.screens.restore.input_code

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory

class ViewModelCreator(private val screen: AndroidScreen) : () -> InputCodeViewModel {
    override fun invoke(): InputCodeViewModel {
        // A fresh store per call means this view model is never shared with, or restored from,
        // another store.
        val viewModelStore = ViewModelStore()
        val viewModelProvider =
            ViewModelProvider(viewModelStore, FeatherDiViewModelFactory())
        val viewModel = viewModelProvider[InputCodeViewModel::class.java]
        // This listener is the only place the store is cleared, so the view model's onCleared runs
        // when the screen is destroyed.
        screen.addLifecycleListener(ViewModelStoreClearer(viewModelStore))
        return viewModel
    }
}
