/*
 * Backs the update screen for market updates: request fetches the latest build through
 * GetUpdateUseCase and stores its url as the state's link, or publishes the failure to error.
 * onUpdateClick then forwards that link to openLink for the screen to act on.
 */
package com.elberex.update.market

import com.elberex.core.experemental.screens.viewmodel.edit
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onFailure
import com.elberex.core.experemental.usecase.onSuccess
import com.elberex.update_common.data.UpdateState
import com.elberex.update_common.usecase.GetUpdateUseCase
import com.elberex.update_common.viewmodel.UpdateViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class MarketUpdateViewModel(private val getUpdate: GetUpdateUseCase) :
    UpdateViewModel() {

    /**
     * Held privately as the concrete Market subtype so copy can set link, while updateState
     * exposes it as the base type.
     */
    private val updateStateFlow: MutableStateFlow<UpdateState.Market> = MutableStateFlow(UpdateState.Market())
    override val updateState: StateFlow<UpdateState> = updateStateFlow

    override val openLink: MutableStateFlow<String?> = MutableStateFlow(null)

    override val error: MutableStateFlow<Throwable?> = MutableStateFlow(null)

    override fun request() {
        getUpdate(Unit)
            .onSuccess {
                updateStateFlow.edit { copy(link = it.url) }
            }
            .onFailure {
                error.value = it
            }
    }

    override fun onUpdateClick() {
        // Before a successful request this is whatever link UpdateState.Market() starts with;
        // since a StateFlow skips equal values, two clicks with the same link notify collectors
        // once.
        openLink.value = updateStateFlow.value.link
    }
}
