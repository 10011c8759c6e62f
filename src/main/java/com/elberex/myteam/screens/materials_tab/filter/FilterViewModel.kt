/*
 * Keeps the current options for a named filter and publishes them through filterFlow. request
 * reads the stored filter and emits it. setFilter saves new options, reads them back and emits
 * what was read. Both run in viewModelScope, so values arrive asynchronously, and collectors see a
 * value only when it differs from the previous one.
 */
package com.elberex.myteam.screens.materials_tab.filter

import androidx.lifecycle.viewModelScope
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.myteam.data.models.FilterModel
import com.elberex.myteam.usecase.GetFilterUseCase
import com.elberex.myteam.usecase.SetFilterUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class FilterViewModel(
    private val setFilterUseCase: SetFilterUseCase,
    private val getFilterUseCase: GetFilterUseCase
) : ElberexViewModel() {

    /**
     * With no replay and no buffer, a value emitted while nothing collects is lost, and a late
     * collector gets nothing until the next emit.
     */
    private val filter = MutableSharedFlow<FilterModel>()

    val filterFlow: Flow<FilterModel> = filter.distinctUntilChanged()

    fun request(filterName: String) {
        viewModelScope.launch {
            val result = getFilterUseCase.execute(
                GetFilterUseCase.Arguments(
                    name = filterName
                )
            )

            // No stored filter leaves the current one in place.
            result.model?.let { filter.emit(it) }
        }
    }

    fun setFilter(filterName: String, options: FilterModel) {
        viewModelScope.launch {
            try {
                setFilterUseCase.execute(
                    SetFilterUseCase.Arguments(
                        name = filterName,
                        model = options
                    )
                )

                // Emitting the read-back model rather than the passed options makes the flow show
                // what storage holds; a null model emits nothing.
                getFilterUseCase.execute(
                    GetFilterUseCase.Arguments(
                        name = filterName
                    )
                ).model?.let { filter.emit(it) }
            } catch (e: Throwable) {
                // A failed save or read is only printed, and filterFlow keeps its last value.
                e.printStackTrace()
            }
        }
    }
}
