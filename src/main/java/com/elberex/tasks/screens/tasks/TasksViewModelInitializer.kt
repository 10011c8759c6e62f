/*
 * Creates a TasksViewModel in its own fresh ViewModelStore and ties that store's lifetime to the
 * screen through a lifecycle listener.
 */
package com.elberex.tasks.screens.tasks

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory

class TasksViewModelInitializer(
    private val screen: AndroidScreen
): () -> TasksViewModel {
    override fun invoke(): TasksViewModel {
        // Screen-scoped store, cleared when the screen is destroyed
        val viewModelStore = ViewModelStore()
        val provider = ViewModelProvider(viewModelStore, FeatherDiViewModelFactory())
        // The store is new, so get always creates the model through the factory rather than
        // reusing one.
        val viewModel: TasksViewModel = provider.get(TasksViewModel::class.java)
        screen.addLifecycleListener(ViewModelStoreClearListener(viewModelStore))
        return viewModel
    }
}
