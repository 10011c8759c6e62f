package com.elberex.myteam.screens.materials_tab.filter.common

import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.myteam.data.model.filter.FilterSelectItem
import kotlinx.coroutines.flow.MutableStateFlow

open class FilterSelectViewModel : ElberexViewModel() {

    /**
     * Starts as Loading so the first collection shows the loading state before any data arrives.
     */
    val state = MutableStateFlow<Result>(Result.Loading())

    sealed class Result {
        class Loading : Result()
        class Success(val items: List<FilterSelectItem>) : Result()
        // Carries the cause; the screen shows a generic no-network message whatever it is.
        class Error(val throwable: Throwable) : Result()
    }
}
