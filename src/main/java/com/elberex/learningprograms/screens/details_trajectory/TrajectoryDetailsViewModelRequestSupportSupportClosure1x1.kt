/*
 * Wraps the support repository lookup as a suspend lambda over a coroutine scope and returns its
 * result.
 */
package com.elberex.learningprograms.screens.details_trajectory

import com.elberex.common.features.configuration.configuration_api.data.repository.SupportModel
import kotlinx.coroutines.CoroutineScope

internal class TrajectoryDetailsViewModelRequestSupportSupportClosure1x1(
    private val viewModel: TrajectoryDetailsViewModel
) : suspend (CoroutineScope) -> SupportModel? {
    override suspend fun invoke(scope: CoroutineScope): SupportModel? {
        // A null from getSupport is returned unchanged.
        return viewModel.supportRepository.getSupport()
    }
}
