/*
 * Refreshes the list screen on every emitted filter value, including null after the filter is
 * cleared; the value itself is never read.
 */
package com.elberex.myteam.screens.materials_tab.material_list

import com.elberex.myteam.data.models.FilterModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Слушатель изменений фильтра
 *
 * @param screen экран списка материалов
 */
internal class MaterialListScreenOnCreateClosure7x1(private val screen: MaterialListScreen) : FlowCollector<FilterModel?> {

    override suspend fun emit(value: FilterModel?) {
        screen.refresh()
    }
}
