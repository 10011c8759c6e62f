/*
 * Builds a TasksViewModel and registers it with the screen via withViewModel.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel

class TasksScreenSpecialInlinedViewModelsClosure(
    private val screen: ElberexScreen
) : () -> TasksViewModel {
    override fun invoke(): TasksViewModel {
        // Reading value at once discards the lazy wrapper, so each call builds a new model.
        val result = lazy(TasksViewModelInitializer(screen)).value
        this.screen.withViewModel(result)
        return result
    }
}
