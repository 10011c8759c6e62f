/*
 * Collects check-widget load results and passes only a successful count to the checking adapter.
 */
package com.elberex.myteam.screens.materials_tab.material_list

import com.elberex.myteam.screens.materials_tab.material_list.check_widget.CheckWidgetViewModel
import com.elberex.myteam.screens.materials_tab.material_list.check_widget.MaterialCheckingAdapter

import kotlinx.coroutines.flow.FlowCollector

/**
 * Слушатель результата загрузки количества для виджета проверки
 *
 * @param checkingAdapter адаптер списка проверки
 */
internal class MaterialListScreenOnCreateClosure6x1x1(private val checkingAdapter: MaterialCheckingAdapter) :
    FlowCollector<CheckWidgetViewModel.Result> {

    override suspend fun emit(value: CheckWidgetViewModel.Result) {
        // Error and Loading are ignored. A failed or in-progress reload therefore keeps whatever
        // count the adapter was last given, rather than resetting it.
        when (value) {
            is CheckWidgetViewModel.Result.Success -> checkingAdapter.setCheckingCount(value.count)
            is CheckWidgetViewModel.Result.Error -> Unit
            is CheckWidgetViewModel.Result.Loading -> Unit
        }
    }
}
