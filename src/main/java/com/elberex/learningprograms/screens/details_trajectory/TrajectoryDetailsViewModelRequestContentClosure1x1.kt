/*
 * Wraps one repository fetch for a fixed module id as a suspend lambda over a coroutine scope.
 */
package com.elberex.learningprograms.screens.details_trajectory

import kotlinx.coroutines.CoroutineScope

internal class TrajectoryDetailsViewModelRequestContentClosure1x1(
    private val viewModel: TrajectoryDetailsViewModel,
    private val moduleId: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The scope argument is unused; moduleId is captured at construction.
        viewModel.repository.fetch(moduleId)
    }
}
