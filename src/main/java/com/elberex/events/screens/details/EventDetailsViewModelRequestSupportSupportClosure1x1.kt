package com.elberex.events.screens.details

import com.elberex.common.features.configuration.configuration_api.data.repository.SupportModel

import kotlinx.coroutines.CoroutineScope

/**
 * Reads the support info from the view model's support repository.
 * */
internal class EventDetailsViewModelRequestSupportSupportClosure1x1(
    private val viewModel: EventDetailsViewModel
) : suspend (CoroutineScope) -> SupportModel? {

    /**
     * The scope argument is unused; the value comes straight from the repository.
     */
    override suspend fun invoke(scope: CoroutineScope): SupportModel? = viewModel.supportRepository.getSupport()

}
