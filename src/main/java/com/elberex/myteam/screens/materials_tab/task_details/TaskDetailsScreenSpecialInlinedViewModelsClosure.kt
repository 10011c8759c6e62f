package com.elberex.myteam.screens.materials_tab.task_details

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel

class TaskDetailsScreenSpecialInlinedViewModelsClosure(private val screen: ElberexScreen) : () -> ElberexViewModel {

    override fun invoke(): ElberexViewModel {
        val screenAndroid = screen as AndroidScreen
        // The lazy delegate runs the initializer on first access, which happens when the value is
        // passed to withViewModel.
        val viewModel by lazy(ViewModelInitializer(screenAndroid))
        screen.withViewModel(viewModel)

        return viewModel
    }
}
