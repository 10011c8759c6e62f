/*
 * Suspend lambda that fetches support data from the view model's support repository, returning it
 * as is; the result may be null.
 */
package com.elberex.tasks.screens.process

import com.elberex.common.features.configuration.configuration_api.data.repository.SupportModel

import kotlinx.coroutines.CoroutineScope

internal class TaskProcessViewModelRequestSupportSupportClosure1x1(
    private val viewModel: TaskProcessViewModel
) : suspend (CoroutineScope) -> SupportModel? {
    override suspend fun invoke(scope: CoroutineScope): SupportModel? {
        return viewModel.supportRepository.getSupport()
    }
}
