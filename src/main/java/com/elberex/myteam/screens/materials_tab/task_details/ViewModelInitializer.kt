/*
 * Creates a TaskDetailViewModel through FeatherDiViewModelFactory and ties its lifetime to the
 * given screen rather than to an Android owner.
 */
package com.elberex.myteam.screens.materials_tab.task_details

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory

class ViewModelInitializer(
    private val screen: AndroidScreen
) : () -> TaskDetailViewModel {

    override fun invoke(): TaskDetailViewModel {
        // Each call gets its own ViewModelStore, so get always creates a new instance. The
        // ViewModelStoreClearer listener clears that store when the screen is destroyed.
        val viewModelStore = ViewModelStore()
        val viewModel = ViewModelProvider(
            viewModelStore, FeatherDiViewModelFactory()
        ).get(TaskDetailViewModel::class.java)
        screen.addLifecycleListener(ViewModelStoreClearer(viewModelStore))

        return viewModel
    }
}
