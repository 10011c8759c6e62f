/*
 * Builds the attempts list view model with the DI factory in a fresh ViewModelStore, registers a
 * lifecycle listener that clears that store, and hands the model to the screen through
 * withViewModel.
 */
package com.elberex.myteam.screens.materials_tab.material_attempts_list

import com.elberex.myteam.screens.materials_tab.task_details.ViewModelStoreClearer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory

/**
 * The cast in invoke throws ClassCastException for any ElberexScreen that is not an AndroidScreen.
 */
class MaterialAttemptsListViewModelInitializer(
    private val screen: ElberexScreen
) : () -> MaterialAttemptsListViewModel {
    // Creates the view model in its own store and attaches it to the screen.
    override fun invoke(): MaterialAttemptsListViewModel =
        (screen as AndroidScreen).run {
            val viewModel by lazy {
                // A new store is made on each invoke, so every call yields a separate view model
                // instance.
                ViewModelStore().let { store ->
                    ViewModelProvider(store, FeatherDiViewModelFactory())
                        .get(MaterialAttemptsListViewModel::class.java)
                        .also {
                            addLifecycleListener(ViewModelStoreClearer(store))
                        }
                }
            }
            viewModel.also {
                screen.withViewModel(it)
            }
        }
}
