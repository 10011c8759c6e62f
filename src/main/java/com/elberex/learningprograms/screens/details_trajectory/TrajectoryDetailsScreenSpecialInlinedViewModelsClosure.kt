package com.elberex.learningprograms.screens.details_trajectory

import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel

/**
 * Creates the screen's view model and attaches it to the screen.
 */
internal class TrajectoryDetailsScreenSpecialInlinedViewModelsClosure(private val screen: ElberexScreen) : () -> TrajectoryDetailsViewModel {
    override fun invoke(): TrajectoryDetailsViewModel {
        // The lazy value is read at once, so each invoke builds a new view model and store.
        val viewModel = lazy(ViewModelCreator(screen)).value
        screen.withViewModel(viewModel)
        return viewModel as TrajectoryDetailsViewModel
    }
}
