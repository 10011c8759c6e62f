package com.elberex.myteam.screens.materials_tab.filter.common

import androidx.lifecycle.viewModelScope
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.myteam.data.model.filter.FilterSelectItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

open class FilterSelectViewModel : ElberexViewModel() {

    /**
     * Starts as Loading so the first collection shows the loading state before any data arrives.
     */
    val state = MutableStateFlow<Result>(Result.Loading())

    private var requestJob: Job? = null

    /**
     * Each call cancels the previous search, so only the latest results are emitted; a reload is
     * not cancelled, so its fetch of fresh data completes.
     */
    protected fun launchRequest(updateData: Boolean, block: suspend CoroutineScope.() -> Unit) {
        requestJob?.cancel()
        requestJob = viewModelScope.launch(block = block).takeUnless { updateData }
    }

    sealed class Result {
        class Loading : Result()
        class Success(val items: List<FilterSelectItem>) : Result()
        // Carries the cause; the screen shows a generic no-network message whatever it is.
        class Error(val throwable: Throwable) : Result()
    }
}
