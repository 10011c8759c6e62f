/*
 * Builds the screen's TaskDetailViewModel and registers it with the screen through withViewModel.
 */
package com.elberex.myteam.screens.materials_tab.task_details

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.ElberexScreen

class TaskDetailsScreenSpecialInlinedViewModelsClosure(private val screen: ElberexScreen) : () -> TaskDetailViewModel {

    override fun invoke(): TaskDetailViewModel {
        val screenAndroid = screen as AndroidScreen
        // Reading viewModel on the next line runs ViewModelInitializer. Each invoke therefore
        // makes a new view model.
        val viewModel by lazy(ViewModelInitializer(screenAndroid))
        screen.withViewModel(viewModel)

        return viewModel
    }
}
